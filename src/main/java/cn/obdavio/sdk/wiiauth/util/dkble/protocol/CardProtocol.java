package cn.obdavio.sdk.wiiauth.util.dkble.protocol;

import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;
import cn.obdavio.sdk.wiiauth.util.dkble.command.Packet;
import cn.obdavio.sdk.wiiauth.util.dkble.exception.ProtocolException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The phone's part of the card relay between the card-reading server and the card on the reader.
 * Messages to the server start with 1 (the card's configuration record, to open a session) or 2
 * (the card's answer to the last command); the server answers 3 + a command for the card, or,
 * when done, a result of more than 300 bytes (4 + two bytes + the text in the clear, or otherwise
 * AES-encrypted under sessionKey()). Commands reach the card as reader command 50, and the card's
 * answer comes back as reader command 51.
 */
public class CardProtocol {
    public static final byte CMD_CARD_APDU = 50;
    /**
     * Returned instead of a message when the card did not answer: SW 6F00.
     */
    public static final byte[] NO_ANSWER = {0x6f, 0x00};

    public final BleDevice device;
    public final byte[] config;

    public CardProtocol(BleDevice device) {
        this.device = device;
        this.config = device.configInfo != null ? device.configInfo.body : null;
    }

    public byte[] nextRequest() throws ProtocolException {
        if (config == null) {
            throw new ProtocolException("读卡器未返回卡片信息");
        }
        return prefixed((byte) 1, config);
    }

    /**
     * Passes the server's command to the card and returns the message to send back, or NO_ANSWER
     * (two bytes) when the card stays silent for 2 s.
     */
    public byte[] processResponse(byte[] serverReply) throws ProtocolException {
        if (serverReply == null || serverReply.length < 2 || serverReply[0] != 3) {
            throw new ProtocolException("服务端数据无效");
        }
        final byte[][] answer = new byte[1][];
        final Semaphore answered = new Semaphore(0);
        device.readListener = new BleDevice.ReadListener() {
            @Override
            public void onData(boolean success, byte[] data) {
                answer[0] = success ? data : null;
                answered.release();
            }
        };
        device.transport.send(Packet.encode(CMD_CARD_APDU, java.util.Arrays.copyOfRange(serverReply, 1, serverReply.length), serverReply.length - 1));
        try {
            answered.tryAcquire(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new ProtocolException("读卡中断");
        }
        return answer[0] == null ? NO_ANSWER : prefixed((byte) 2, answer[0]);
    }

    /**
     * AES key of an encrypted result: the MD5 of the card's configuration record.
     */
    public byte[] sessionKey() {
        try {
            return MessageDigest.getInstance("MD5").digest(config);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] prefixed(byte kind, byte[] data) {
        byte[] message = new byte[data.length + 1];
        message[0] = kind;
        System.arraycopy(data, 0, message, 1, data.length);
        return message;
    }
}
