/*
 * Runs as a bound, sticky Android service that opens a WebSocket through WsManager to a URL built
 * from wsNotifyUrl and the stored UID, and turns incoming JSON text messages into OnMsgCallback
 * calls. WsManager reports connection events to onConnectedCallback, which passes them on to every
 * ConnectCallback in connectCallbacks. Clients bind to get the instance through MyBinder, register
 * callbacks, then call sendText, sendByteStringText, disconnect, reconnect or swithToken. The
 * manager is built in onCreate when the network is up; otherwise the first send builds it.
 * onDestroy stops the connection and timer, then starts the service again.
 */
package com.artifex.mupdf.viewer.service;

import static app.api.AppConfig.wsNotifyUrl;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.util.ConvertUtils;
import com.renbevex.czy.util.LogUtil;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class Websocket3Service extends Service {
    public final String LOGTAG = "Websocket3Service";

    /**
     * Returned from onBind; clients call getService on it to reach this instance directly.
     */
    public MyBinder binder = new MyBinder();

    /**
     * Built with the service object, so it posts to the looper of the thread that constructed it.
     */
    public Handler handler = new Handler();

    /**
     * Stays null when onCreate finds no network; the send methods then build it, and the other
     * callers skip their work while it is null.
     */
    public WsManager wsManager;

    /**
     * Maps WsManager events onto ConnectCallback methods; note that onConnecting is reported to
     * listeners as onReconnect.
     */
    public WsManager.OnConnectedCallback onConnectedCallback = new WsManager.OnConnectedCallback() {

        @Override
        public void onConnected() {
            if (connectCallbacks != null) {
                for (ConnectCallback callback :  connectCallbacks) {
                    callback.onConnectFinished();
                }
            }
        }

        @Override
        public void onConnectedError() {
            if (connectCallbacks != null) {
                for (ConnectCallback callback :  connectCallbacks) {
                    callback.onConnectError();
                }
            }
        }

        @Override
        public void onConnecting() {
            if (connectCallbacks != null) {
                for (ConnectCallback callback :  connectCallbacks) {
                    callback.onReconnect();
                }
            }
        }

        @Override
        public void onDisconnected() {
            if (connectCallbacks != null) {
                // While a token switch is pending, exactly one disconnect is hidden from listeners
                // and the flag is then cleared, so the drop caused by swithToken does not look
                // like a lost connection.
                if (!isSwitchToken) {
                    for (ConnectCallback callback :  connectCallbacks) {
                        callback.onDisconnect();
                    }
                } else {
                    isSwitchToken = false;
                }
            }
        }

        @Override
        public void onMessage(String message) {
            // Stamped here and again at the end of onTextMsg when parsing finishes without a
            // non-JSON exception.
            lastReceivedTimeStamp = System.currentTimeMillis();
            onTextMsg(message);
        }

        @Override
        public void onRestartNeed() {
            // Stopping triggers onDestroy, which starts the service again, so this acts as a
            // restart with a fresh onCreate.
            stopSelf();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 1000);
        }

    };

    /**
     * onCreate schedules task on this timer every 30 seconds, first run after 30 seconds;
     * onDestroy cancels both.
     */
    public Timer hearbeatTimer = new Timer("hearbeatTimer");
    public TimerTask task = new TimerTask() {
        public void run() {
        }
    };

    /**
     * Concurrent deque so listeners can be added or removed while an event is being passed
     * through; addConnectCallback keeps entries unique.
     */
    public ConcurrentLinkedDeque<ConnectCallback> connectCallbacks = new ConcurrentLinkedDeque<>();

    /**
     * Set by swithToken and cleared by the next onDisconnected.
     */
    public boolean isSwitchToken = false;
    /**
     * The time field of the last alert_sign_window message; 0 means none seen yet, which disables
     * the repeat check.
     */
    public long lastTimeStamp;


    public class MyBinder extends Binder {
        public Websocket3Service getService() {
            return Websocket3Service.this;
        }
    }

    /**
     * Only one listener is kept; setOnMsgCallback replaces any earlier one, and null turns message
     * delivery off.
     */
    public interface OnMsgCallback {

        void onPopSignWindow(String contract_id, String apply_id, String signature_id,
                             int width, int height);

        void onSignSuccess(String file_path);

        void onStartSign(String room_id, String apply_id);

    }

    public interface ConnectCallback {

        void onDisconnect();
        void onReconnect();
        void onConnectFinished();
        void onConnectError();

    }

    public OnMsgCallback onMsgCallback;

    public OnMsgCallback getOnMsgCallback() {
        return onMsgCallback;
    }

    public void setOnMsgCallback(OnMsgCallback onMsgCallback) {
        this.onMsgCallback = onMsgCallback;
    }

    /**
     * Removal matches by equals; an unregistered callback is a no-op.
     */
    public void removeConnectCallback(ConnectCallback connectCallback) {
        if (connectCallbacks.contains(connectCallback)) {
            connectCallbacks.remove(connectCallback);
        }
    }

    /**
     * A listener registered twice still receives each event once.
     */
    public void addConnectCallback(ConnectCallback connectCallback) {
        if (!connectCallbacks.contains(connectCallback)) {
            connectCallbacks.add(connectCallback);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    public SharedPreferences mSharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(LOGTAG, "onCreate");
        // The DATA_LOGIN preferences hold the UID that forms the socket path.
        mSharedPreferences = getSharedPreferences("DATA_LOGIN", MODE_MULTI_PROCESS);;
        // Without network no manager is built here; a later sendText or sendByteStringText builds
        // one.
        if (NetUtil.isNetworkConnected(Websocket3Service.this)) {
            // The URL is wsNotifyUrl plus the stored UID and a slash: UID "42" gives
            // wsNotifyUrl + "42/". With no UID saved, only the slash is appended.
            socket_url = wsNotifyUrl + mSharedPreferences.getString("UID", "") + "/";
            LogUtil.put(LOGTAG, "socketUrl:" + socket_url);
            // This client pings every 15 seconds, while the managers built in the send methods
            // ping every 30.
            wsManager = new WsManager.Builder(getBaseContext())
                    .client(
                            new OkHttpClient().newBuilder().pingInterval(15, TimeUnit.SECONDS)
                                    .retryOnConnectionFailure(true).build())
                    .needReconnect(true)
                    .wsUrl(socket_url)
                    .build();
            // Listener is attached before startConnect so it is in place when connecting begins.
            wsManager.setOnConnectedCallback(onConnectedCallback);
            wsManager.startConnect();
        }
        // onCreate runs once per instance, so the task is scheduled once on this instance's timer.
        hearbeatTimer.scheduleAtFixedRate(task, 30000, 30000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown failures are only logged, so the restart below still runs.
        try {
            if (wsManager != null) wsManager.stopConnect();
            if (hearbeatTimer != null) {
                hearbeatTimer.cancel();
                task.cancel();
            }
        } catch (Exception ex) {
            LogUtil.e(LOGTAG, "on destory failed");
        }
        // Restarts the service after every destruction, including one caused by stopSelf in
        // onRestartNeed.
        startService(new Intent(getApplicationContext(), Websocket3Service.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent,flags,startId);
        // Only refreshes the field from the current UID; nothing here reconnects or rebuilds an
        // existing manager.
        socket_url = wsNotifyUrl + mSharedPreferences.getString("UID","")+"/";
        LogUtil.put(LOGTAG, "onStartCommand: flags: " + flags + " startId: " + startId);
        LogUtil.put(LOGTAG, "socketUrl:" + socket_url);
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }

    /**
     * URL-decodes the payload, parses it as JSON and dispatches on action; for example
     * {"action":"render_paper","file_url":"a"} calls onSignSuccess("a"). Decoding turns any '+'
     * into a space.
     */
    public void onTextMsg(String data) {
        try {
            try {
                LogUtil.put(LOGTAG, "on TextMsg: " + data);
                data = URLDecoder.decode(data, "utf-8");
                LogUtil.put(LOGTAG, "on TextMsg after URLDecoder.decode: " + data);
                JSONObject jsonObj = new JSONObject(data);
                // A missing action throws JSONException, caught below, so the message is ignored
                // but still stamped as received.
                String action = jsonObj.getString("action");


                if ("alert_sign_window".equals(action)) {
                    // Only the previous alert is compared: two alerts with time 100 in a row
                    // deliver once, and the early return also skips the received-time update.
                    if (lastTimeStamp > 0) { // remove repeat time
                        if (lastTimeStamp == jsonObj.getInt("time")) {
                            return;
                        }
                    }

                    // Recorded before the remaining fields are read, so an alert missing a field
                    // still counts as seen for the repeat check.
                    lastTimeStamp = jsonObj.getInt("time");
                    // Sizes arrive as strings; after ConvertUtils.strToInt, Math.abs drops a sign,
                    // so a parsed -300 becomes 300.
                    String width = jsonObj.getString("width");
                    String height = jsonObj.getString("height");

                    if (onMsgCallback != null) {
                        onMsgCallback.onPopSignWindow(
                                jsonObj.getString("contract_id"),
                                jsonObj.getString("apply_id"),
                                jsonObj.getString("signature_id"),
                                Math.abs(ConvertUtils.strToInt(width)),
                                Math.abs(ConvertUtils.strToInt(height))
                        );
                    }
                } else if ("render_paper".equals(action)) {
                    if (onMsgCallback != null) {
                        onMsgCallback.onSignSuccess(
                                jsonObj.getString("file_url")
                        );
                    }
                } else if ("start_sign".equals(action)) {
                    String room_id = jsonObj.getString("room_id");
                    String apply_id = jsonObj.getString("apply_id");
                    if (onMsgCallback != null) {
                        onMsgCallback.onStartSign(room_id, apply_id);
                    }
                } else if ("start_ixbelio".equals(action)) {
                    String room_id = jsonObj.getString("room_id");
                    String apply_id = jsonObj.getString("apply_id");
                    if (onMsgCallback != null) {
                        onMsgCallback.onStartSign(room_id, apply_id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lastReceivedTimeStamp = System.currentTimeMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.put(LOGTAG," my  onTextMessage: ex:"+ex.getMessage());

        }
    }

    /**
     * No-op if no manager was ever built.
     */
    public void disconnect() {
        if (wsManager != null) {
            wsManager.disconnect();
        }
    }

    /**
     * Does nothing unless beforeConnected is true.
     */
    public void reconnect(boolean beforeConnected) {
        if (beforeConnected) {
            if (wsManager != null) {
                wsManager.startConnect();
            }
        }
    }

    /**
     * The flag is set before the call so the disconnect it leads to is not passed to listeners.
     */
    public void swithToken() {
        if (wsManager != null) {
            isSwitchToken = true;
            wsManager.swithToken();
        }
    }

    public long lastSendTimeStamp;
    /**
     * Starts as the bare wsNotifyUrl; every send and start command replaces it with the UID form.
     */
    public String socket_url = wsNotifyUrl;
    public volatile boolean isLocationRequestedByServer;
    public long lastReceivedTimeStamp;
    /**
     * Refreshes the URL and send time, then sends on the existing manager or builds one, starts
     * connecting and sends straight away.
     */
    public void sendText(String text) {
        socket_url = wsNotifyUrl + mSharedPreferences.getString("UID","")+"/";
        lastSendTimeStamp = System.currentTimeMillis();
        if (wsManager != null) {
            wsManager.sendMessage(text);
        } else {
            // try create and reconnect rightaway
            wsManager = new WsManager.Builder(getBaseContext())
                    .client(
                            new OkHttpClient().newBuilder().pingInterval(30, TimeUnit.SECONDS)
                                    .retryOnConnectionFailure(true).build())
                    .needReconnect(true)
                    .wsUrl(socket_url)
                    .build();
            wsManager.setOnConnectedCallback(onConnectedCallback);
            wsManager.startConnect();
            wsManager.sendMessage(text);
        }
        // wsManager is non-null here in both branches.
        LogUtil.d(LOGTAG, "sendText status:" + wsManager.getCurrentStatus());
    }

    /**
     * Binary counterpart of sendText, with the same lazy creation of the manager.
     */
    public void sendByteStringText(ByteString byteString) {
        socket_url = wsNotifyUrl + mSharedPreferences.getString("UID","")+"/";
        lastSendTimeStamp = System.currentTimeMillis();
        if (wsManager != null) {
            wsManager.sendMessageByte(byteString);
        } else {
            // try create and reconnect rightaway
            wsManager = new WsManager.Builder(getBaseContext())
                    .client(
                            new OkHttpClient().newBuilder().pingInterval(30, TimeUnit.SECONDS)
                                    .retryOnConnectionFailure(true).build())
                    .needReconnect(true)
                    .wsUrl(socket_url)
                    .build();
            wsManager.setOnConnectedCallback(onConnectedCallback);
            wsManager.startConnect();
            wsManager.sendMessageByte(byteString);
        }
        LogUtil.d(LOGTAG, "sendText status:" + wsManager.getCurrentStatus());
    }

    /**
     * Used like a set of titles: addQue skips duplicates and removeQue deletes the matching entry.
     */
    public ConcurrentLinkedDeque<String> que = new ConcurrentLinkedDeque<>();

    public void addQue(String title) {
        if (!que.contains(title)) {
            que.add(title);
        }
    }

    public void removeQue(String title) {
        if (que.contains(title)) {
            que.remove(title);
        }
    }

    public final String TAG = "Websocket3Service";

}
