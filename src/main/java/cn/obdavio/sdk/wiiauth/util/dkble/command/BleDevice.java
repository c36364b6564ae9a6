/*
 * Runs one BLE reader session. A BleTransport delivers notification frames, and the packet
 * listener set up in the constructor rebuilds them into the shared packet. frameCallback then
 * routes each completed packet by its command byte to a listener field or to resultListener.
 * Reassembly state lives in the packet field and in the static Packet.lastSequence, so frames must
 * arrive in order. A new first frame replaces any packet still being built, and a bad,
 * out-of-order or overflowing continuation drops the whole packet. Info replies are parsed into
 * typed packet fields, and both disconnection and close() clear channelReady.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.command;

import android.content.Context;

import cn.obdavio.sdk.wiiauth.util.dkble.exception.BleException;
import cn.obdavio.sdk.wiiauth.util.dkble.response.CertPacket;
import cn.obdavio.sdk.wiiauth.util.dkble.response.CipherPacket;
import cn.obdavio.sdk.wiiauth.util.dkble.response.ConfigPacket;
import cn.obdavio.sdk.wiiauth.util.dkble.response.DeviceInfoPacket;
import cn.obdavio.sdk.wiiauth.util.dkble.response.NoncePacket;
import cn.obdavio.sdk.wiiauth.util.dkble.response.ParamPacket;
import cn.obdavio.sdk.wiiauth.util.dkble.response.SecretPacket;
import cn.obdavio.sdk.wiiauth.util.dkble.response.StatusPacket;
import cn.obdavio.sdk.wiiauth.util.dkble.transport.BleTransport;

public class BleDevice {
    /**
     * Listener fields are plain public slots. Assigning one replaces the previous listener. The
     * dispatcher reads each field when a frame completes, so a listener set after its reply was
     * dispatched never sees that reply.
     */
    public LockListener lockListener;
    public StopListener stopListener;
    public StartListener startListener;
    public SyncListener syncListener;
    public PowerListener powerListener;
    public SessionListener sessionListener;
    public ModeListener modeListener;
    public HeartbeatListener heartbeatListener;
    public OtaListener otaListener;
    public AuthListener authListener;
    public ChannelListener channelListener;
    public BindListener bindListener;
    public ConnectListener connectListener;
    public ResetListener resetListener;
    public ScanListener scanListener;
    public PairListener pairListener;
    public ReadListener readListener;
    public WriteListener writeListener;
    public NotifyListener notifyListener;
    public KeyListener keyListener;
    public TimeListener timeListener;
    public ConfigListener configListener;
    public StatusListener statusListener;
    /**
     * Parsed results of the latest info reply (command byte 99). All eight are set to null at the
     * start of each such reply, and at most two are filled again, so a field means something only
     * for the infoType last reported.
     */
    public DeviceInfoPacket deviceInfo;
    public ConfigPacket configInfo;
    public StatusPacket statusInfo;
    public SecretPacket secretInfo;
    public ParamPacket paramInfo;
    public CertPacket certInfo;
    public CipherPacket cipherInfo;
    public NoncePacket nonceInfo;
    /**
     * Type byte of the last info record that passed the length check. Unlike the packet fields, it
     * is not reset when a later info reply fails.
     */
    public int infoType;
    public EchoListener echoListener;
    public ByteListener byteListener;
    public InfoListener infoListener;
    public RetryListener retryListener;
    public CancelListener cancelListener;
    public DoneListener doneListener;
    public ProgressListener progressListener;
    public FlowListener flowListener;
    public TimerListener timerListener;
    public VersionListener versionListener;
    public DebugListener debugListener;
    public BatteryListener batteryListener;
    public ReportListener reportListener;
    public ErrorListener errorListener;
    public LogListener logListener;
    /**
     * Receives results not tied to one listener: info records (command byte 99), the payload of
     * command byte 112 and disconnect events. DeviceCallbackForwarder also passes connection
     * changes to it.
     */
    public ReadCallback resultListener = null;
    /**
     * Created by the constructor; close() throws while it is null.
     */
    public BleTransport transport = null;
    /**
     * Taken from the success flag of a reply with command byte 100 (case 99), and cleared on
     * disconnect or close().
     */
    public boolean channelReady = false;

    /** Dispatches a fully reassembled frame by its command code. */
    public final FrameCallback frameCallback = new FrameCallback() {
        @Override
        public final void onFrame(boolean success, byte[] data) {
            super.onFrame(success, data);
            BleDevice device = BleDevice.this;
            // The frame being dispatched is still held in packet, so its command is read from
            // there. data is a trimmed copy made by the reassembler, or null when no payload
            // buffer existed.
            Packet current = device.packet;
            // Case labels are the command byte minus one, wrapped to a signed byte. Command 0x84
            // (132) gives 131, stored as -125. Command 114 gives case 113. Command 0 gives -1,
            // which matches no case and falls to default.
            switch ((byte) ((current.command & 0xff) - 1)) {
                case -125:
                    if (device.scanListener != null) {
                    }
                    break;
                case -124:
                    if (device.pairListener != null) {
                        return;
                    }
                    break;
                case -112:
                    if (device.otaListener != null) {
                        return;
                    }
                    break;
                case -111:
                    if (device.authListener != null) {
                        return;
                    }
                    break;
                case -110:
                // Two command bytes, 0x93 and 122, share this branch.
                case 121:
                    if (device.bindListener != null) {
                        return;
                    }
                    break;
                case -96:
                    if (device.keyListener != null) {
                        return;
                    }
                    break;
                case -95:
                    if (device.timeListener != null) {
                        return;
                    }
                    break;
                case -94:
                    // Only a payload of exactly four bytes is combined here; any other length
                    // falls through to the break.
                    if (data != null && data.length == 4 && device.configListener != null) {
                        int first = data[0] << 8 | data[1];
                        int high = data[2] << 8;
                        int second = data[3] | high;
                        new IntPair(second, first);
                        return;
                    }
                    break;
                case -93:
                    if (device.statusListener != null) {
                        new String(data);
                    }
                    break;
                case -48:
                    if (device.versionListener != null) {
                        return;
                    }
                    break;
                case -47:
                    if (device.connectListener != null) {
                        return;
                    }
                    break;
                case -46:
                    if (device.resetListener != null) {
                        return;
                    }
                    break;
                case -32:
                    if (device.logListener != null) {
                        return;
                    }
                    break;
                case -31:
                    if (device.lockListener != null) {
                        return;
                    }
                    break;
                case -30:
                    if (device.stopListener != null) {
                        return;
                    }
                    break;
                case -29:
                    if (device.startListener != null) {
                        return;
                    }
                    break;
                case -27:
                    if (device.syncListener != null) {
                        return;
                    }
                    break;
                case -26:
                    if (device.powerListener != null) {
                        return;
                    }
                    break;
                case -16:
                    if (device.progressListener != null) {
                        return;
                    }
                    break;
                case -15:
                    if (device.flowListener != null) {
                        return;
                    }
                    break;
                case -14:
                    if (device.timerListener != null) {
                        return;
                    }
                    break;
                case 0:
                    if (device.reportListener != null) {
                        return;
                    }
                    break;
                // Read, write and notify replies (command bytes 51, 52 and 55) pass the success
                // flag and the payload copy straight to their listener when one is set.
                case 50: {
                    ReadListener listener = device.readListener;
                    if (listener != null) {
                        listener.onData(success, data);
                        return;
                    }
                    break;
                }
                case 51: {
                    WriteListener listener = device.writeListener;
                    if (listener != null) {
                        listener.onData(success, data);
                        return;
                    }
                    break;
                }
                case 54: {
                    NotifyListener listener = device.notifyListener;
                    if (listener != null) {
                        listener.onData(success, data);
                        return;
                    }
                    break;
                }
                case 64:
                    if (device.debugListener != null) {
                        return;
                    }
                    break;
                case 65:
                    if (device.batteryListener != null) {
                        return;
                    }
                    break;
                case 98: {
                    byte[] header = null;
                    // Every parsed slot is cleared before parsing, so a failed, short or
                    // unknown-type reply leaves all of them null.
                    device.deviceInfo = null;
                    device.paramInfo = null;
                    device.secretInfo = null;
                    device.configInfo = null;
                    device.nonceInfo = null;
                    device.certInfo = null;
                    device.cipherInfo = null;
                    device.statusInfo = null;
                    // minInfoLength keeps the fixed-size header copies below in bounds. For
                    // example, a type-5 record needs 9 bytes (the type byte plus 8 header bytes),
                    // so an 8-byte type-5 payload takes the failure path.
                    if (current.isSuccess() && data != null && data.length > 0
                            && data.length >= minInfoLength(data[0])) {
                        // The first payload byte selects the kind of information record.
                        byte type = data[0];
                        BleDevice owner = BleDevice.this;
                        owner.infoType = type;
                        byte[] body;
                        // Type 1 example: a 12-byte payload gives a header from bytes 1 to 4 and a
                        // 7-byte body from bytes 5 to 11. Type 4 is split the same way.
                        if (type == 1) {
                            header = new byte[4];
                            System.arraycopy(data, 1, header, 0, 4);
                            body = new byte[data.length - 5];
                            System.arraycopy(data, 5, body, 0, data.length - 5);
                            owner.deviceInfo = new DeviceInfoPacket(owner, header, body);
                        } else if (type == 4) {
                            header = new byte[4];
                            System.arraycopy(data, 1, header, 0, 4);
                            body = new byte[data.length - 5];
                            System.arraycopy(data, 5, body, 0, data.length - 5);
                            owner.paramInfo = new ParamPacket(owner, header, body);
                        } else if (type == 5) {
                            // Type 5 reads only the 8-byte header. The body is a new one-byte
                            // array that is not read from data, and any bytes after index 8 are
                            // ignored.
                            header = new byte[8];
                            body = new byte[1];
                            System.arraycopy(data, 1, header, 0, 8);
                            owner.secretInfo = new SecretPacket(owner, header, body);
                        } else if (type == 6) {
                            // Type 6 fills both cipherInfo and certInfo from the same header and
                            // body arrays, so the two objects receive identical input. Type 7 uses
                            // the same 7-byte header split.
                            header = new byte[7];
                            System.arraycopy(data, 1, header, 0, 7);
                            body = new byte[data.length - 8];
                            System.arraycopy(data, 8, body, 0, data.length - 8);
                            owner.cipherInfo = new CipherPacket(owner, header, body);
                            owner.certInfo = new CertPacket(owner, header, body);
                        } else if (type == 7) {
                            header = new byte[7];
                            System.arraycopy(data, 1, header, 0, 7);
                            body = new byte[data.length - 8];
                            System.arraycopy(data, 8, body, 0, data.length - 8);
                            owner.statusInfo = new StatusPacket(owner, header, body);
                        } else if (type == 2) {
                            // Types 2 and 3 carry no header in the payload. header is a new 4-byte
                            // array not copied from data, and the body is everything after the
                            // type byte.
                            header = new byte[4];
                            body = new byte[data.length - 1];
                            System.arraycopy(data, 1, body, 0, data.length - 1);
                            owner.configInfo = new ConfigPacket(owner, header, body);
                        } else if (type == 3) {
                            header = new byte[4];
                            body = new byte[data.length - 1];
                            System.arraycopy(data, 1, body, 0, data.length - 1);
                            owner.nonceInfo = new NoncePacket(owner, header, body);
                        } else {
                            // An unknown type passes the one-byte minimum. It is reported as a
                            // failure that still carries its type, and no info slot is set.
                            ReadCallback callback = owner.resultListener;
                            if (callback != null) {
                                callback.onInfo(false, type, null, null);
                            }
                            body = null;
                            return;
                        }
                        // Success is reported with the same header and body arrays handed to the
                        // parsed packet object.
                        ReadCallback callback = BleDevice.this.resultListener;
                        if (callback != null) {
                            callback.onInfo(true, type, header, body);
                        }
                        return;
                    }
                    // Reached on a failed status, an empty or null payload, or a payload shorter
                    // than its type needs. All of these are reported with type 0.
                    ReadCallback callback = BleDevice.this.resultListener;
                    if (callback != null) {
                        callback.onInfo(false, 0, null, null);
                    }
                    if (BleDevice.this.infoListener != null) {
                        return;
                    }
                    break;
                }
                case 99:
                    // channelReady follows the status of this reply even when no ChannelListener
                    // is set.
                    device.channelReady = success;
                    if (device.channelListener != null) {
                        return;
                    }
                    break;
                case 110: {
                    DoneListener listener = device.doneListener;
                    if (listener != null) {
                        listener.onDone();
                        return;
                    }
                    break;
                }
                case 111: {
                    // The payload of command byte 112 goes to resultListener, and may be null.
                    // RetryListener is checked only afterwards.
                    ReadCallback callback = device.resultListener;
                    if (callback != null) {
                        callback.onData(data);
                    }
                    if (BleDevice.this.retryListener != null) {
                        return;
                    }
                    break;
                }
                case 112:
                    if (device.echoListener != null && (data == null || data.length != 2)) {
                        return;
                    }
                    break;
                case 113: {
                    ByteListener listener = device.byteListener;
                    if (listener != null) {
                        // Only a payload of exactly one byte is passed through. Any other length,
                        // including null, is reported as 0, so a real zero byte and a malformed
                        // reply look the same to the listener.
                        if (data != null && data.length == 1) {
                            listener.onByte(data[0]);
                            return;
                        }
                        BleDevice.this.byteListener.onByte((byte) 0);
                        return;
                    }
                    break;
                }
                case 114:
                    if (device.errorListener != null) {
                        return;
                    }
                    break;
                case 117:
                    if (device.modeListener != null) {
                        return;
                    }
                    break;
                case 118:
                    if (device.sessionListener != null) {
                        return;
                    }
                    break;
                case 120:
                    if (device.heartbeatListener != null) {
                        return;
                    }
                    break;
                case 127:
                    if (device.cancelListener != null) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Must stay below frameCallback: fields are initialised in declaration order, so moving it
     * above would hand Packet a null callback, and completing a packet would then throw.
     */
    public final Packet packet = new Packet(frameCallback);

    /**
     * Smallest payload each info type needs: the type byte plus a 4-byte (types 1 and 4), 8-byte
     * (type 5) or 7-byte (types 6 and 7) header. Every other type needs only the type byte.
     */
    private static int minInfoLength(byte type) {
        switch (type) {
            case 1:
            case 4:
                return 5;
            case 5:
                return 9;
            case 6:
            case 7:
                return 8;
            default:
                return 1;
        }
    }

    /**
     * All incoming notifications feed the single packet field through this listener. Disconnects
     * reset channelReady but not the reassembly state.
     */
    public BleDevice(Context context) {
        transport = new BleTransport(context);
        // Reassembles incoming notification frames into the current packet.
        transport.packetListener = new BleTransport.PacketListener() {
            @Override
            public final void onPacket(byte[] data) {
                Packet current = BleDevice.this.packet;
                if (data == null || data.length == 0) {
                    return;
                }
                // A leading 0xAA (-86) marks the long format built by Packet.buildLongFrame. It is
                // stripped so that both formats are parsed alike, and a frame holding nothing else
                // is ignored.
                if (data[0] == -86) {
                    if (data.length < 2) {
                        return;
                    }
                    byte[] stripped = new byte[data.length - 1];
                    System.arraycopy(data, 1, stripped, 0, stripped.length);
                    data = stripped;
                }
                // The top two bits of the first byte give the frame kind. 00 starts a packet, 11
                // (0xC0) continues one, and 01 or 10 discard the packet in progress.
                int frameType = data[0] & 0xc0;
                byte[] result = null;
                // 0: discard the packet, 2: wait for more frames, 3: packet complete
                int state = 2;
                if (frameType != 0) {
                    if ((data[0] & 0xc0) == 192) {
                        // A continuation with no data, or with no packet in progress, resets all
                        // packet fields and returns.
                        if (data.length < 2 || current.payload == null) {
                            Packet.lastSequence = 0;
                            current.index = 0;
                            current.frameCount = 0;
                            current.command = 0;
                            current.payload = null;
                            current.payloadLength = 0;
                            byte[] status = current.status;
                            status[0] = 0;
                            status[1] = 0;
                            return;
                        }
                        // A continuation is accepted only when its sequence is exactly one more
                        // than the last; a gap or a repeat drops the packet. The frame whose
                        // sequence equals frameCount is the last one.
                        int sequence = data[0] & 0x3f;
                        if (sequence == Packet.lastSequence + 1) {
                            if (sequence == current.frameCount) {
                                byte[] payload = current.payload;
                                int capacity = payload.length;
                                int filled = current.payloadLength;
                                // The check capacity >= filled + data.length - 1 keeps the copy
                                // inside the buffer. A frame that would overflow it discards the
                                // packet.
                                if (capacity >= data.length + filled - 1) {
                                    System.arraycopy(data, 1, payload, filled, data.length - 1);
                                    int previous = current.payloadLength;
                                    current.payloadLength = data.length - 1 + previous;
                                    state = 3;
                                } else {
                                    state = 0;
                                }
                            } else {
                                byte[] payload = current.payload;
                                int capacity = payload.length;
                                int filled = current.payloadLength;
                                if (capacity >= data.length + filled - 1) {
                                    // lastSequence advances only on intermediate frames. The final
                                    // frame skips this because completion resets it to 0.
                                    Packet.lastSequence = sequence;
                                    System.arraycopy(data, 1, payload, filled, data.length - 1);
                                    int previous = current.payloadLength;
                                    current.payloadLength = data.length - 1 + previous;
                                } else {
                                    state = 0;
                                }
                            }
                        } else {
                            state = 0;
                        }
                    } else {
                        state = 0;
                    }
                } else {
                    // A first frame needs at least 4 bytes: the low 6 bits of byte 0 give the
                    // number of continuation frames, byte 1 is the command, bytes 2 and 3 are the
                    // status, and the rest is payload. Shorter frames are ignored and leave the
                    // current packet untouched.
                    if (data.length < 4) {
                        return;
                    }
                    current.index = 0;
                    current.frameCount = data[0] & 0x3f;
                    current.command = data[1];
                    byte[] status = current.status;
                    status[0] = data[2];
                    status[1] = data[3];
                    current.payloadLength = data.length - 4;
                    // The buffer allows a full continuation payload per announced frame: 168 bytes
                    // in the long format, 19 in the short one. With short frames, frameCount 2 and
                    // a 20-byte first frame, payloadLength is 16 and capacity is 2*19+16 = 54.
                    if (Packet.largeFrames) {
                        current.payload = new byte[current.frameCount * 168 + current.payloadLength];
                    } else {
                        current.payload = new byte[current.frameCount * 19 + current.payloadLength];
                    }
                    System.arraycopy(data, 4, current.payload, 0, current.payloadLength);
                    Packet.lastSequence = 0;
                    // A frame count of 0 means the whole packet fits in this frame, so it
                    // completes at once.
                    if (current.frameCount <= 0) {
                        state = 3;
                    }
                }
                if (state == 0) {
                    Packet.lastSequence = 0;
                    current.index = 0;
                    current.frameCount = 0;
                    current.command = 0;
                    current.payload = null;
                    current.payloadLength = 0;
                    byte[] status = current.status;
                    status[0] = 0;
                    status[1] = 0;
                    return;
                }
                // The callback gets a copy trimmed to payloadLength, so spare buffer space never
                // reaches listeners. The packet fields stay set until the next first frame or
                // discard.
                if (state == 3) {
                    Packet.lastSequence = 0;
                    FrameCallback callback = current.callback;
                    boolean success = current.isSuccess();
                    byte[] payload = current.payload;
                    if (payload != null) {
                        int filled = current.payloadLength;
                        result = new byte[filled];
                        System.arraycopy(payload, 0, result, 0, filled);
                    }
                    callback.onFrame(success, result);
                }
            }
        };
        // On link loss the channel is marked not ready and resultListener gets
        // onDisconnected(true). Any half-built packet is left as it is.
        transport.disconnectListener = new BleTransport.DisconnectListener() {
            @Override
            public final void onDisconnected() {
                BleDevice device = BleDevice.this;
                device.channelReady = false;
                ReadCallback callback = device.resultListener;
                if (callback != null) {
                    callback.onDisconnected(true);
                }
            }
        };
    }

    /**
     * Ends the session with the reader: the channel is no longer ready and the GATT link is freed.
     */
    public void close() throws BleException {
        // Throws BleException when no transport exists. Otherwise channelReady is cleared before
        // the transport is closed.
        if (transport == null) {
            throw new BleException("读卡器未初始化");
        }
        channelReady = false;
        transport.close();
    }

    /**
     * Declares no methods. The dispatcher only checks whether one is set, for command byte 0xA4.
     */
    public interface StatusListener {
    }

    /**
     * Looked up for command byte 0xA3, and only when the payload is exactly four bytes long.
     */
    public interface ConfigListener {
    }

    public interface TimeListener {
    }

    public interface KeyListener {
    }

    /**
     * Receives reassembled frames with command byte 55, together with the status-based success
     * flag.
     */
    public interface NotifyListener {
        void onData(boolean success, byte[] data);
    }

    /**
     * Receives reassembled frames with command byte 52, together with the status-based success
     * flag.
     */
    public interface WriteListener {
        void onData(boolean success, byte[] data);
    }

    /**
     * Receives reassembled frames with command byte 51, together with the status-based success
     * flag.
     */
    public interface ReadListener {
        void onData(boolean success, byte[] data);
    }

    /**
     * Declares no methods. It is checked for command byte 0x84, the case labelled -125.
     */
    public interface ScanListener {
    }

    public interface PairListener {
    }

    public interface ResetListener {
    }

    public interface ConnectListener {
    }

    public interface BindListener {
    }

    public interface AuthListener {
    }

    public interface OtaListener {
    }

    public interface HeartbeatListener {
    }

    public interface ReportListener {
    }

    public interface ModeListener {
    }

    public interface SessionListener {
    }

    public interface PowerListener {
    }

    public interface SyncListener {
    }

    public interface StartListener {
    }

    public interface StopListener {
    }

    public interface LockListener {
    }

    public interface LogListener {
    }

    public interface BatteryListener {
    }

    /**
     * Checked for command byte 100, after channelReady has already been updated from that reply.
     */
    public interface ChannelListener {
    }

    public interface DebugListener {
    }

    public interface VersionListener {
    }

    public interface ErrorListener {
    }

    public interface TimerListener {
    }

    public interface FlowListener {
    }

    public interface ProgressListener {
    }

    /**
     * Called for command byte 111, with no payload or status passed on. DeviceProbe.isUnresponsive
     * uses it to detect a reply.
     */
    public interface DoneListener {
        void onDone();
    }

    public interface CancelListener {
    }

    /**
     * Checked for command byte 112, only after resultListener has received the payload.
     */
    public interface RetryListener {
    }

    /**
     * Checked only on the failure path of an info reply, after resultListener has been told of the
     * failure.
     */
    public interface InfoListener {
    }

    /**
     * Called for command byte 114 with the single payload byte, or with 0 when the payload is not
     * exactly one byte.
     */
    public interface ByteListener {
        void onByte(byte value);
    }

    public interface EchoListener {
    }
}
