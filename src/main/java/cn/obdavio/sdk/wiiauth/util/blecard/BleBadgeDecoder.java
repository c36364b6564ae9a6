/*
 * Drives a Bluetooth LE badge read from start to finish: it binds BleNfcDeviceService, scans for
 * the strongest nearby matching device, connects over GATT, reads the badge's version, then relays
 * the card through server exchanges until they yield badge data and a photo. Blocking work runs on
 * a cached thread pool. Progress and outcomes become int codes posted to UiHandler, and
 * dispatchMessage turns them into DecodeListener calls with localized text. The service must
 * connect before startDecode can scan, and release stops the decode loop, closes the device and
 * unbinds. Fields such as foundDevice, connecting and the retry counters are shared by the scan
 * callback, the BLE callbacks and the worker threads.
 */
package cn.obdavio.sdk.wiiauth.util.blecard;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.util.BitmapCompressor;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.util.dkble.BleCardReader;
import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;
import cn.obdavio.sdk.wiiauth.util.dkble.SocketClient;
import cn.obdavio.sdk.wiiauth.util.dkble.bluetooth.BleScanCallback;
import cn.obdavio.sdk.wiiauth.util.dkble.bluetooth.BleScanner;
import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;
import cn.obdavio.sdk.wiiauth.util.dkble.command.DeviceCallbackForwarder;
import cn.obdavio.sdk.wiiauth.util.dkble.command.DeviceProbe;
import cn.obdavio.sdk.wiiauth.util.dkble.command.Packet;
import cn.obdavio.sdk.wiiauth.util.dkble.command.ReadCallback;
import cn.obdavio.sdk.wiiauth.util.dkble.exception.BleException;
import cn.obdavio.sdk.wiiauth.util.dkble.exception.ProtocolException;
import cn.obdavio.sdk.wiiauth.util.dkble.protocol.CardProtocol;
import cn.obdavio.sdk.wiiauth.util.dkble.protocol.ConfigPacket;
import cn.obdavio.sdk.wiiauth.util.dkble.protocol.PacketBase;
import cn.obdavio.sdk.wiiauth.util.dkble.transport.BleTransport;
import cn.obdavio.sdk.wiiauth.util.dkble.util.HexUtil;

import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 封装 BLE 徽章云解码的设备交互与业务流程。
 *
 * <p>内部复用 dkble 模块的 {@link BleDevice}
 * /{@link BleScanner}/{@link BleNfcDeviceService} 等；外部只通过 {@link DecodeListener}
 * 接收事件，通过构造函数把 Activity 注入进来。</p>
 */
public final class BleBadgeDecoder {

    /** 调用方的回调接口。 */
    public interface DecodeListener {
        /**
         * Receives a localized progress string chosen in dispatchMessage from the status code.
         */
        void onProgress(String message);
        /**
         * Fired only from the STOFF_PARSE_SUCCESS message, with the parsed badge data and the
         * base64 of the compressed photo.
         */
        void onDecoded(BleCardReader info, String photoBase64);
        void onError(String message);
        /** 定位未开启，或无法检查定位权限。 */
        void onPermissionDenied();
        /** 设备不支持蓝牙（取不到 BluetoothAdapter）。 */
        void onBluetoothUnsupported();
        /** 持有的 Activity 已被回收或结束。 */
        void onActivityGone();
    }

    // ---- 发往 UI Handler 的消息 ----
    private static final int STOFF_CONNECT_FAIL = 0;
    private static final int STOFF_BLE_CLOSE = 1;
    /**
     * dispatchMessage answers this code with a new scan 400 ms later rather than a listener call.
     */
    private static final int STOFF_SCAN_TIMEOUT = 2;
    private static final int STOFF_CONNECT_SUCCESS = 3;
    private static final int STOFF_FIND_CARD_TIMEOUT = 4;
    private static final int STOFF_DECODE_FAIL = 5;
    /**
     * Posted when onCardRead fails or reports card type 0.
     */
    private static final int STOFF_CARD_CANNOT_FIND = 10;
    private static final int STOFF_CARD_CANNOT_RECOGNIZE = 11;
    private static final int STOFF_PARSE_SUCCESS = 12;
    private static final int STOFF_PHOTO_FAIL = 13;
    /**
     * Posted when the badge's hex version number is below 52.
     */
    private static final int STOFF_CARD_OLD_VERSION = 14;
    private static final int STOFF_SEARCHING = 15;
    private static final int STOFF_BEGIN_SCAN = 16;

    /**
     * Version-read attempts per round before STOFF_FIND_CARD_TIMEOUT.
     */
    private static final int MAX_CONNECT_RETRIES = 2;
    /**
     * Server-exchange restarts in decodeCard before STOFF_DECODE_FAIL.
     */
    private static final int MAX_PARSE_RETRIES = 3;
    /**
     * Photo-decode restarts in decodeCard before STOFF_PHOTO_FAIL.
     */
    private static final int MAX_DECODE_IMAGE_RETRIES = 2;

    /**
     * Request codes sent with the enable-Bluetooth and permission prompts; the Activity receives
     * them in its result callbacks.
     */
    private static final int REQUEST_ENABLE_BLE = 10013;
    private static final int REQUEST_ACCESS_LOCATION = 10011;

    /**
     * startDecode needs both; if either is missing, the whole set is requested.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Extra time in ms that scanRunnable keeps scanning after the first match, so a stronger
     * device can replace it; set to 400 in the constructor.
     */
    public final int scanTimeoutMs;
    /**
     * Runs scanRunnable, readRunnable and decodeCard off the caller's thread; after release shuts
     * it down, further execute calls are rejected.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * UiHandler uses Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that built this decoder, and status messages run there.
     */
    public UiHandler handler;
    public BleNfcDeviceService bleService;
    /**
     * Set in onServiceConnected from the service's probe; null until then, and startScan and
     * startRead treat null as a failed connection.
     */
    public DeviceProbe cardReader;
    /**
     * Parsed badge data from the last good server reply; read by dispatchMessage when it passes
     * STOFF_PARSE_SUCCESS to onDecoded.
     */
    public BleCardReader badgeInfo;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Best matching device of the current scan; written under deviceLock by scanCallback and
     * cleared by scanRunnable before each scan.
     */
    public BluetoothDevice foundDevice = null;
    public BleScanner scanner;

    /**
     * Counts STOFF_PHOTO_FAIL messages since startDecode; a non-zero value also keeps startRead
     * from repeating the reading progress message on rescans.
     */
    public int failCount;
    /**
     * Set by release; volatile, so the decodeCard loop on a pool thread sees the write and
     * returns.
     */
    public volatile boolean stopped;
    /**
     * Set once a photo decodes; onDisconnected then skips the STOFF_BLE_CLOSE report when
     * decodeCard itself drops the GATT link.
     */
    public boolean decodeDone;

    public final DecodeListener listener;
    public WeakReference<Activity> activityRef;

    /** 读卡尝试次数，达到 MAX_CONNECT_RETRIES 时报超时。 */
    public int connectRetries = 0;
    /**
     * Server-exchange restarts, capped by MAX_PARSE_RETRIES; reset by startScan and after a good
     * reply.
     */
    public int decodeRetries = 0;
    /**
     * Photo-decode restarts, capped by MAX_DECODE_IMAGE_RETRIES; reset by startScan and when an
     * image decodes.
     */
    public int imageRetries = 0;
    /**
     * Mirrors the last state reported to bleCallback; startRead refuses to read while it is false.
     */
    public boolean connecting = false;

    /** 解析结果的 base64。 */
    public String cipherBase64;
    /**
     * Base64 (NO_WRAP) of the compressed badge photo that is handed to onDecoded.
     */
    public String photoBase64;

    /**
     * Guards writes to foundDevice between the scan callback and scanRunnable, which holds it
     * while starting the GATT connection.
     */
    public final Lock deviceLock = new ReentrantLock();
    /**
     * Strongest accepted RSSI in dBm so far in the current scan; reset to -100 by scanRunnable.
     */
    public int bestRssi = -100;

    /**
     * Keeps the single strongest matching advertiser. Example: devices at -50, -45 and -48 dBm
     * arrive in that order. The first is taken because foundDevice is null, and bestRssi becomes
     * -50. The second replaces it, since -45 > -50. The third is ignored, since -48 is not above
     * -45. A device at -60 is dropped before any of this.
     */
    public final BleScanCallback scanCallback = new BleScanCallback() {
                @Override
                public void onScanResult(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    super.onScanResult(device, rssi, scanRecord);
                    if (Build.VERSION.SDK_INT >= 21) {
                        System.out.println("Activity搜到设备：" + device.getName() + " 信号强度：" + rssi + " scanRecord：" + HexUtil.toHex(scanRecord));
                    }
                    // A device matches when its raw advertisement, as hex text, contains the fixed
                    // marker, or when its name contains the fixed name marker; either test alone
                    // is enough.
                    if ((scanRecord != null &&HexUtil.toHex(scanRecord).contains("017f5450"))||(device.getName() != null && device.getName().contains("HZ-1501")) ) {
                        // 信号太弱（距离过远）的设备不予考虑
                        if (rssi < -55) {
                            return;
                        }
                        if (foundDevice != null) {

                            if (rssi > bestRssi) {

                                deviceLock.lock();
                                try {
                                    foundDevice = device;
                                } finally {
                                    deviceLock.unlock();
                                }
                            }
                        } else {

                            deviceLock.lock();
                            try {
                                foundDevice = device;
                            } finally {
                                deviceLock.unlock();
                            }
                        }
                        // Updated after the choice, so the comparison above uses the best value
                        // seen before this result.
                        bestRssi = Math.max(bestRssi, rssi);
                    }
                }
            };

    /**
     * Runs on the executor. It starts the scanner, waits for a match, scans scanTimeoutMs longer,
     * then opens GATT to the chosen device. The connection outcome arrives later through the
     * transport's callback, not from this method.
     */
    public final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // Locks on this Runnable, so two queued scans run one after the other instead of
            // clearing foundDevice under each other.
            synchronized (this) {
                // A missing or finishing Activity ends the attempt with onActivityGone instead of
                // a scan.
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    scanner.setScanning(true);
                    deviceLock.lock();
                    try {
                        foundDevice = null;
                    } finally {
                        deviceLock.unlock();
                    }
                    bestRssi = -100;
                    int loopCount = 0;
                    // 传输状态 0 表示空闲
                    while (foundDevice == null && loopCount < 10000 && scanner.scanning && cardReader.transport.state == 0) {
                        loopCount++;
                        SystemClock.sleep(1);
                    }

                    // Proceeds only if nothing stopped the scan or began a connection during the
                    // wait; otherwise it just turns scanning off.
                    if (scanner.scanning && cardReader.transport.state == 0) {
                        // Keeps scanning a little longer so a stronger badge can replace the first
                        // match through scanCallback.
                        SystemClock.sleep(scanTimeoutMs);
                        scanner.setScanning(false);

                        deviceLock.lock();
                        try {
                            // foundDevice stays null when the wait ran out with no match, which is
                            // reported as STOFF_CONNECT_FAIL.
                            if (foundDevice != null) {

                                scanner.setScanning(false);
                                Logger.debug("dkble", "正在连接设备");
                                BleDevice device = cardReader;
                                String address = foundDevice.getAddress();
                                if (address != null) {
                                    BleTransport transport = device.transport;
                                    DeviceCallbackForwarder connectionListener = new DeviceCallbackForwarder(device);
                                    boolean connect = false;
                                    // The connection uses the transport's own adapter and GATT
                                    // callback, and a forwarder built from the device is stored as
                                    // the transport's connection listener.
                                    if (transport.adapter != null) {
                                        BluetoothDevice remoteDevice = transport.adapter.getRemoteDevice(address);
                                        if (remoteDevice != null) {
                                            // autoConnect is false, so Android attempts a direct
                                            // connection to this address now.
                                            transport.gatt = remoteDevice.connectGatt(transport.context, false, transport.gattCallback);
                                            transport.connectionListener = connectionListener;
                                            connect = true;
                                        }
                                    }

                                    // With no adapter or remote device, the device's result
                                    // listener is told that the connection is down.
                                    if (!connect) {
                                        final ReadCallback resultListener = device.resultListener;
                                        if (resultListener != null) {
                                            resultListener.onConnectionChanged(false);
                                        }
                                    }
                                }
                            } else {
                                sendStatusTo(BleBadgeDecoder.this, STOFF_CONNECT_FAIL);
                                Logger.debug("dkble", "未找到设备，重新搜索");
                            }
                        } finally {
                            deviceLock.unlock();
                        }
                    } else {
                        scanner.setScanning(false);
                    }
                } else if (listener != null) {
                    listener.onActivityGone();
                }
            }
        }
    };

    /**
     * Runs on the executor after a connection. It reads the badge's hex version string, then
     * either goes back through startRead or sends packet type 98 with payload 0x02.
     */
    public final Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            String count = null;
            try {
                count = cardReader.readHexCode();
            } catch (BleException e) {
                e.printStackTrace();
            } finally {
                // An empty or failed read waits 400 ms and goes back through startRead, so each
                // retry counts against MAX_CONNECT_RETRIES.
                if (TextUtils.isEmpty(count)) {
                    SystemClock.sleep(400);
                    requestRead(BleBadgeDecoder.this);
                } else {

                    if (null != count) {
                        // The string is parsed as base 16. For example, "34" gives 52, which
                        // passes, while "33" gives 51 and is reported as STOFF_CARD_OLD_VERSION.
                        int i = Integer.parseInt(count, 16);
                        if (i >= 52) {
                            cardReader.transport.send(Packet.encode((byte) 98, new byte[]{0x02}, 1));
                        } else {
                            sendStatusTo(BleBadgeDecoder.this, STOFF_CARD_OLD_VERSION);
                        }
                    } else {
                        sendStatusTo(BleBadgeDecoder.this, STOFF_CARD_OLD_VERSION);
                    }
                }
            }
        }
    };

    /**
     * Reacts to the connection and card-read events that onServiceConnected registers on the
     * service.
     */
    public final ReadCallback bleCallback = new ReadCallback() {
                @Override
                public void onConnectionChanged(boolean connected) {
                    super.onConnectionChanged(connected);
                    connecting = connected;
                    if (connected) {
                        // Waits 400 ms after connecting before the first version read; this blocks
                        // the thread that delivered the event.
                        SystemClock.sleep(400);
                        requestRead(BleBadgeDecoder.this);
                    }
                }

                @Override
                public void onDisconnected(boolean fromUser) {
                    super.onDisconnected(fromUser);
                    connecting = false;
                    // After a successful decode the link is closed on purpose, so no error is
                    // posted.
                    if (decodeDone) {
                        return;
                    }
                    sendStatusTo(BleBadgeDecoder.this, STOFF_BLE_CLOSE);
                }

                @Override
                public void onCardRead(boolean isSuccess, final int card_type, byte[] data, byte[] oUid) {
                    super.onCardRead(isSuccess, card_type, data, oUid);
                    if (isSuccess) {
                        // Type 0 means no card present. Any other type goes to decodeCard, which
                        // itself accepts only type 2.
                        if (card_type == 0) {
                            sendStatusTo(BleBadgeDecoder.this, STOFF_CARD_CANNOT_FIND);
                            Logger.info("zca", "CARD_TYPE_NO_DEFINE");
                        } else {
                            // A card was seen, so the version-read attempt count starts fresh for
                            // the next round.
                            connectRetries = 0;
                            SystemClock.sleep(400);
                            // decodeCard blocks on network exchanges and sleeps; running it on the
                            // executor keeps this callback from waiting on them.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    decodeCard(BleBadgeDecoder.this, card_type);
                                }
                            });
                        }
                    } else {

                        sendStatusTo(BleBadgeDecoder.this, STOFF_CARD_CANNOT_FIND);
                        Logger.info("zca", "CARD_TYPE_NO_DEFINE");
                    }
                }

            };

    /**
     * Links the decoder to the local service. It takes the service's probe and scanner and
     * registers both callbacks, so scanning and reading work only after this has run.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    bleService = ((BleNfcDeviceService.LocalBinder) service).getService();
                    cardReader = bleService.deviceProbe;
                    scanner = bleService.scanner;
                    bleService.readCallback = bleCallback;
                    bleService.scanCallback = scanCallback;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Only the service reference is cleared; cardReader and scanner keep pointing
                    // at the old objects.
                    bleService = null;
                }
            };

    /**
     * Must run on a thread with a Looper, since UiHandler binds to the current thread's Looper.
     * Binding is asynchronous, so calling startDecode right after construction may report
     * STOFF_CONNECT_FAIL until onServiceConnected runs.
     */
    public BleBadgeDecoder(Activity activity, DecodeListener listener) {
        this.scanTimeoutMs = 400;
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
        this.handler = new UiHandler(activityRef, this);
        if (activityRef.get() != null) {
            // A missing adapter is reported once here; checkBluetoothEnabled later just returns
            // false for it.
            BluetoothManager btManager = (BluetoothManager) activityRef.get().getSystemService(Context.BLUETOOTH_SERVICE);
            this.bluetoothAdapter = btManager.getAdapter();
            if (this.bluetoothAdapter == null && this.listener != null) {
                this.listener.onBluetoothUnsupported();
            }
        } else if (this.listener != null) {
            this.listener.onActivityGone();
        }
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until release unbinds
        // it.
        activity.bindService(new Intent(activity, BleNfcDeviceService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each check either prompts the user or reports to the listener and returns. Nothing here
     * resumes afterwards, so the caller must call startDecode again once a prompt is answered.
     */
    public void startDecode() {
        if (!checkPermissions(LOCATION_PERMISSIONS)) {
            return;
        }
        if (!checkBluetoothEnabled()) {
            return;
        }
        if (!checkLocationEnabled()) {
            return;
        }
        // Resets the photo-failure count, so a new session gets four attempts and shows the
        // reading progress again.
        failCount = 0;
        startScan();
    }

    /**
     * Tears down in order: it flags stop for the decode loop, closes the device and its transport,
     * stops scanning, unbinds the service, then gives pool tasks 300 ms to finish before
     * interrupting them.
     */
    public void release() {
        stopped = true;
        if (cardReader != null) {
            try {
                cardReader.close();
                cardReader.transport.disconnect();
            } catch (BleException e) {
                e.printStackTrace();
            }
        }
        if (scanner != null) {
            scanner.setScanning(false);
        }
        // unbindService throws if this connection is not bound, for instance on a second release;
        // the catch absorbs that.
        if (activityRef.get() != null) {
            try {
                activityRef.get().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bleService = null;
        }
        try {
            executor.shutdown();
            if (!executor.awaitTermination(300, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }

    // ---- 内部工具 ----

    public static void requestScan(BleBadgeDecoder decoder) {
        // Static relays that let the inner classes and dispatchMessage reach the private startScan
        // and startRead.
        decoder.startScan();
    }

    public static void requestRead(BleBadgeDecoder decoder) {
        decoder.startRead();
    }

    public void bindBleService() {
        // Does nothing while a service is held; otherwise it binds again through the same
        // connection.
        if (bleService != null) {
            return;
        }
        if (activityRef.get() != null) {
            Intent intent = new Intent(activityRef.get(), BleNfcDeviceService.class);
            activityRef.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else if (listener != null) {
            listener.onActivityGone();
        }
    }

    private boolean checkBluetoothEnabled() {
        // The constructor has already reported a missing adapter, so this fails without another
        // callback.
        if (bluetoothAdapter == null) {
            return false;
        }
        // Launches the system enable dialog. The answer goes to the Activity with
        // REQUEST_ENABLE_BLE, and this call still returns false.
        if (!bluetoothAdapter.isEnabled()) {
            if (activityRef.get() != null) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activityRef.get().startActivityForResult(intent, REQUEST_ENABLE_BLE);
            } else if (listener != null) {
                listener.onActivityGone();
            }
            return false;
        }
        return true;
    }

    private boolean checkLocationEnabled() {
        int locationMode = 0;
        try {
            if (activityRef.get() == null) {
                if (listener != null) {
                    listener.onActivityGone();
                }
                return false;
            }
            // If the setting cannot be read, locationMode keeps 0, which equals LOCATION_MODE_OFF,
            // so location counts as off.
            locationMode = Settings.Secure.getInt(activityRef.get().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Location off is reported through onPermissionDenied rather than a separate callback.
        if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
            if (listener != null) {
                listener.onPermissionDenied();
            }
            return false;
        }
        return true;
    }

    private void startScan() {
        // Before the service connects, cardReader and scanner are null, and this reports a
        // connection failure.
        if (cardReader == null || activityRef.get() == null || cardReader == null || scanner == null) {
            sendStatus(STOFF_CONNECT_FAIL);
            return;
        }
        sendStatus(STOFF_SEARCHING);
        // Each new scan starts the server and photo retry budgets over.
        decodeRetries = 0;
        imageRetries = 0;
        // Transport state is read once. 2 (connected) skips scanning, and 0 (idle) starts a scan.
        // Any other value, or a scan already running, does nothing beyond the searching message.
        int state = cardReader.transport.state;
        // 2：已连接，直接读卡
        if (state == 2) {
            startRead();
            return;
        }
        if (!scanner.scanning) {
            // 0：空闲，开始搜索
            if (state == 0) {
                sendStatus(STOFF_BEGIN_SCAN);
                executor.execute(scanRunnable);
            }
        }
    }

    /**
     * Queues one version read if the link is up and the attempt budget allows.
     */
    private void startRead() {
        if (activityRef.get() == null) {
            if (listener != null) {
                listener.onActivityGone();
            }
            return;
        }
        // connecting mirrors the last onConnectionChanged, so a dropped link is reported as
        // STOFF_BLE_CLOSE.
        if(cardReader == null || !connecting){

            sendStatus(STOFF_BLE_CLOSE);
            return;
        }
        // With MAX_CONNECT_RETRIES at 2, the first two calls queue reads (counter 0 to 1, then 1
        // to 2). The third call reports STOFF_FIND_CARD_TIMEOUT and resets the counter to 0.
        if (connectRetries >= MAX_CONNECT_RETRIES) {
            connectRetries = 0;
            sendStatus(STOFF_FIND_CARD_TIMEOUT);
            return;
        }
        // The reading progress message is shown only before any photo failure, not on the rescans
        // that follow one.
        if (failCount == 0) {
            sendStatus(STOFF_CONNECT_SUCCESS);
        }
        connectRetries++;
        executor.execute(readRunnable);
    }

    /**
     * Runs on a pool thread after a card read. For type 2 it picks the device's stored packet by
     * infoType, then loops over server exchanges built by CardProtocol. Short replies feed the
     * protocol for the next request. The first reply over 300 bytes carries the badge data, and a
     * second request then fetches the photo. Each ending posts a status code, restarts the read,
     * or returns because release set stopped.
     */
    public static void decodeCard(BleBadgeDecoder decoder, int cardType) {
        if (cardType == 2) {
            BleDevice device = decoder.cardReader;
            PacketBase packet;
            // infoType 1 to 7 selects one stored packet; any other value leaves it null and the
            // decode fails. The chosen packet must be a ConfigPacket for the cast below.
            switch (device.infoType) {
                case 1:
                    packet = device.deviceInfo;
                    break;
                case 2:
                    packet = device.configInfo;
                    break;
                case 3:
                    packet = device.nonceInfo;
                    break;
                case 4:
                    packet = device.paramInfo;
                    break;
                case 5:
                    packet = device.secretInfo;
                    break;
                case 6:
                    packet = device.cipherInfo;
                    break;
                case 7:
                    packet = device.statusInfo;
                    break;
                default:
                    packet = null;
                    break;
            }
            ConfigPacket configurePacket = (ConfigPacket) packet;
            if (configurePacket == null) {
                decoder.sendStatus(STOFF_DECODE_FAIL);
                return;
            }
            // The protocol object reads its state from the device, so it is built after the card
            // read that filled it.
            CardProtocol cardSocket = new CardProtocol(decoder.cardReader);
            SocketClient socketClient = null;
            try {
                byte[] sendData = cardSocket.nextRequest();
                socketClient = new SocketClient();
                // The first reply is awaited before the loop; each later reply comes from the
                // exchange at the end of the loop.
                byte[] receiveData = socketClient.exchange(sendData);
                int retryCount = 1;
                while (true) {
                    // Checked once per round, so release stops the loop before the next reply is
                    // handled.
                    if (decoder.stopped) {
                        return;
                    }
                    // 处理服务器回复的数据
                    if (receiveData == null || receiveData.length < 2 || (receiveData[0] != 3 && receiveData[0] != 4)) {
                        //没有有效数据就重新读卡
                        socketClient.close();
                        // A reply that is null, shorter than 2 bytes, or whose first byte is not 3
                        // or 4 restarts the read after 2 s, up to MAX_PARSE_RETRIES times. After
                        // that STOFF_DECODE_FAIL is posted and the counter reset.
                        if (decoder.decodeRetries < MAX_PARSE_RETRIES) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // startRead only queues a new version read; this method returns, and a
                            // later onCardRead starts a fresh decodeCard.
                            decoder.startRead();
                            decoder.decodeRetries++;
                        } else {
                            decoder.decodeRetries = 0;
                            decoder.sendStatus(STOFF_DECODE_FAIL);
                        }
                        return;
                    }
                    // Every path in this branch ends with break, so processResponse below only
                    // sees replies of 300 bytes or fewer.
                    if (receiveData.length > 300) {
                        byte[] decryptData;
                        // 长度超过300：取出结果，再请求照片
                        if (receiveData[0] == 0x04) {
                            // First byte 4: the payload after a 3-byte header is used as is; e.g.
                            // a 400-byte reply gives 397 bytes of data.
                            decryptData = new byte[receiveData.length - 3];
                            System.arraycopy(receiveData, 3, decryptData, 0, decryptData.length);
                            decoder.cipherBase64 = Base64.encodeToString(decryptData, Base64.NO_WRAP);
                        } else {
                            // First byte 3: the whole reply, header byte included, is decrypted
                            // with AES in ECB mode under the protocol's session key. A bad key,
                            // padding or block size gives null.
                            byte[] secretKey = cardSocket.sessionKey();
                            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                            SecretKeySpec keySpec = new SecretKeySpec(secretKey, "AES");
                            try {
                                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                                decryptData = cipher.doFinal(receiveData);
                            } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                                e.printStackTrace();
                                decryptData = null;
                            }
                        }
                        if (decryptData == null) {
                            decoder.sendStatus(STOFF_DECODE_FAIL);
                            break;
                        }
                        // Badge data is parsed here; the photo fetch below can still fail after
                        // this.
                        decoder.badgeInfo = new BleCardReader(decryptData);
                        decoder.decodeRetries = 0;
                        // The first request is reused for the photo with its first byte set to
                        // 0xa0, and it is sent over a new connection.
                        sendData[0] = (byte) 0xa0;
                        socketClient.close();
                        socketClient = new SocketClient();
                        int allLen = sendData.length;
                        // The length is prefixed as two little-endian bytes, so lengths up to
                        // 65535 fit. Example: 300 bytes is 0x012C, giving 0x2C then 0x01, and buf
                        // is 302 bytes.
                        byte[] lenHex = new byte[]{(byte) (allLen & 0xff), (byte) ((allLen & 0xff00) >> 8)};
                        byte[] buf = new byte[sendData.length + 2];
                        System.arraycopy(lenHex, 0, buf, 0, 2);
                        System.arraycopy(sendData, 0, buf, 2, sendData.length);
                        byte[] data = socketClient.exchangeHex(buf);
                        // No photo bytes count as a photo failure; dispatchMessage then rescans
                        // until failCount reaches 4.
                        if (data == null || data.length == 0) {
                            socketClient.close();
                            decoder.sendStatus(STOFF_PHOTO_FAIL);
                            break;
                        }
                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            socketClient.close();
                            // Bytes that do not decode to an image restart the read up to
                            // MAX_DECODE_IMAGE_RETRIES times before STOFF_PHOTO_FAIL is posted.
                            if (bitmap == null) {
                                if (decoder.imageRetries < MAX_DECODE_IMAGE_RETRIES) {
                                    Logger.warn("重新解析图片：" + decoder.imageRetries);
                                    decoder.startRead();
                                    decoder.imageRetries++;
                                } else {
                                    decoder.imageRetries = 0;
                                    decoder.sendStatus(STOFF_PHOTO_FAIL);
                                }
                                break;
                            } else {
                                decoder.imageRetries = 0;
                                // Set before the GATT disconnect below, so onDisconnected does not
                                // report the link as closed.
                                decoder.decodeDone = true;
                                data = BitmapCompressor.compressBitmap(bitmap);
                                decoder.photoBase64 = Base64.encodeToString(data, Base64.NO_WRAP);
                                bitmap.recycle();
                                new StringBuilder("解析成功：").append(decoder.badgeInfo.toString());
                                BleTransport t = decoder.cardReader.transport;
                                // State 2 is connected. The link is dropped only once the result
                                // is stored, and success is posted after that.
                                if (t.gatt != null && t.state == 2)
                                    t.gatt.disconnect();
                                decoder.sendStatus(STOFF_PARSE_SUCCESS);
                                break;
                            }
                        } catch (Exception e) {
                            decoder.sendStatus(STOFF_PHOTO_FAIL);
                            break;
                        }
                    }
                    // Short replies go to the protocol, which returns the next request. A 2-byte
                    // result is read as a big-endian error code and ends the decode; e.g. 0x01
                    // 0x02 reads as 258.
                    byte[] nextSendData = cardSocket.processResponse(receiveData);
                    if (nextSendData.length == 2) {
                        new StringBuilder("解析出错：").append(String.format(Locale.CHINA, "%d", (nextSendData[0] & 0xff) << 8 | nextSendData[1] & 0xff));
                        decoder.sendStatus(STOFF_DECODE_FAIL);
                        break;
                    } else {
                        new StringBuilder("向服务器发送数据：").append(HexUtil.toHex(nextSendData));
                        // This reply is handled in the next round of the loop.
                        receiveData = socketClient.exchange(nextSendData);
                        new StringBuilder("接收到服务器数据：").append(HexUtil.toHex(receiveData));
                    }
                    retryCount += 1;
                    double i = retryCount * 100;
                    double j = i / 30.0;
                    String.format(Locale.CHINA, "正在解析%%%d", (int) j);
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
                new StringBuilder("解析出错：").append(e.getMessage());
                decoder.sendStatus(STOFF_DECODE_FAIL);
            } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
                e.printStackTrace();
                decoder.sendStatus(STOFF_DECODE_FAIL);
            } finally {
                if (socketClient != null) {
                    socketClient.close();
                }
            }
        } else {
            // Only card type 2 is decoded; any other type is reported as unrecognized.
            decoder.sendStatus(STOFF_CARD_CANNOT_RECOGNIZE);
        }
    }

    /**
     * Posts the code to UiHandler, so listener calls run on the handler's thread, not on the
     * worker that raised them.
     */
    private void sendStatus(int value) {
        Message message = handler.obtainMessage(value);
        handler.sendMessageDelayed(message, 0);
    }

    /**
     * Below Android 6.0 there are no runtime permissions to check, so it returns true. From 6.0 on
     * it stops at the first missing permission, requests the whole set with
     * REQUEST_ACCESS_LOCATION and returns false; the answer goes to the Activity.
     */
    private boolean checkPermissions(String ... permissions) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activityRef.get() != null) {
                    granted = ContextCompat.checkSelfPermission(activityRef.get(), permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    if (listener != null) {
                        listener.onPermissionDenied();
                    }
                    granted = false;
                }
                if (!granted) {
                    break;
                }
            }
        }
        if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activityRef.get() != null) {
                activityRef.get().requestPermissions(permissions, REQUEST_ACCESS_LOCATION);
            } else if (listener != null) {
                listener.onPermissionDenied();
            }
        }
        return granted;
    }

    /**
     * Static relay that lets the inner classes post a status code.
     */
    public static void sendStatusTo(BleBadgeDecoder decoder, int value) {
        decoder.sendStatus(value);
    }

    /**
     * Turns a status code into a listener call with the Activity's localized string, and ignores
     * unknown codes. UiHandler calls it only while the Activity exists and is not finishing.
     */
    public static void dispatchMessage(BleBadgeDecoder decoder, Activity activity, Message message) {
        switch (message.what) {
            case STOFF_CONNECT_FAIL:
                if (decoder.listener != null) {
                    decoder.listener.onError(activity.getString(R.string.wa_cloud_decode_badge_connect_fail));
                }
                break;
            case STOFF_BLE_CLOSE:
                if (decoder.listener != null) {
                    decoder.listener.onError(activity.getString(R.string.wa_cloud_decode_ble_close));
                }
                break;
            case STOFF_SCAN_TIMEOUT:
                // Schedules a new scan after 400 ms instead of reporting an error.
                decoder.handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                requestScan(decoder);
                            }
                        }, 400);
                break;
            case STOFF_CONNECT_SUCCESS:
                if (decoder.listener != null) {
                    decoder.listener.onProgress(activity.getString(R.string.wa_cloud_decode_reading));
                }
                break;
            case STOFF_FIND_CARD_TIMEOUT:
                if (decoder.listener != null) {
                    decoder.listener.onError(activity.getString(R.string.wa_cloud_decode_find_card_time_out));
                }
                break;
            case STOFF_DECODE_FAIL:
                if (decoder.listener != null) {
                    decoder.listener.onError(activity.getString(R.string.wa_cloud_decode_fail));
                }
                break;
            case STOFF_CARD_CANNOT_RECOGNIZE:
                if (decoder.listener != null) {
                    decoder.listener.onError(activity.getString(R.string.wa_cloud_decode_can_not_recognize_card));
                }
                break;
            case STOFF_CARD_CANNOT_FIND:
                if (decoder.listener != null) {
                    decoder.listener.onError(activity.getString(R.string.wa_cloud_decode_can_not_find_card));
                }
                break;
            case STOFF_PARSE_SUCCESS:
                if (decoder.listener != null) {
                    decoder.listener.onDecoded(decoder.badgeInfo, decoder.photoBase64);
                }
                break;
            case STOFF_PHOTO_FAIL:
                // Photo failures trigger rescans until the fourth. For example, failCount values
                // 1, 2 and 3 each call requestScan, while 4 resets the count to 0 and reports a
                // decode failure.
                decoder.failCount++;
                if (decoder.failCount >= 4) {
                    decoder.failCount = 0;
                    if (decoder.listener != null) {
                        decoder.listener.onError(activity.getString(R.string.wa_cloud_decode_fail));
                    }
                } else {
                    requestScan(decoder);
                }
                break;
            case STOFF_CARD_OLD_VERSION:
                if (decoder.listener != null) {
                    decoder.listener.onError(activity.getString(R.string.wa_cloud_decode_badge_version_too_old));
                }
                break;
            case STOFF_SEARCHING:
                if (decoder.listener != null) {
                    decoder.listener.onProgress(activity.getString(R.string.wa_cloud_decode_searching));
                }
                break;
            case STOFF_BEGIN_SCAN:
                if (decoder.listener != null) {
                    decoder.listener.onProgress(activity.getString(R.string.wa_cloud_decode_connecting));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handler bridge for status codes. It holds the Activity weakly and drops messages once the
     * Activity is gone or finishing.
     */
    public static final class UiHandler extends Handler {
        public WeakReference<Activity> activityRef;
        public BleBadgeDecoder owner;

        public UiHandler(WeakReference<Activity> activityRef, BleBadgeDecoder owner) {
            this.activityRef = activityRef;
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // Dropped messages are discarded, not kept for later.
            if (null == activity || activity.isFinishing()) {
                return;
            }
            BleBadgeDecoder.dispatchMessage(owner, activity, msg);
        }
    }
}
