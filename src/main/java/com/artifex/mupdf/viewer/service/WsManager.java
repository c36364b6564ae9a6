/*
 * Keeps one OkHttp WebSocket connection open, tracks it in a status code and reports state and
 * incoming text to one registered callback on the main thread. startConnect schedules a health
 * check on a main-looper Handler and calls buildConnect, which reads the login token and session
 * id from shared preferences, builds the request and opens a socket whose listener updates the
 * status and timestamps. A failed send calls tryReconnect directly, while a socket failure leaves
 * a failed or disconnected status that the periodic check turns into tryReconnect, which posts a
 * delayed reconnect. A static map of last-run times throttles the reconnect, check and failure
 * paths, and a lock guards replacing the socket object.
 */
package com.artifex.mupdf.viewer.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.util.LogUtil;

import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WsManager implements IWsManager {
    /**
     * Each PST_ key indexes SLOT_MAP, which holds the last time in milliseconds that the matching
     * throttled path ran.
     */
    public static final String PST_CONNECT_FALIURE = "pst_connnection_failuer";
    public static final String PST_RECONNECT_RE = "pst_reconnnectionre";
    public static final String PST_TRYRECONNECT_RE = "pst_tryreconnnectionre";
    public static final String PST_CONNECT_RE = "pst_connnectionre";
    /**
     * The reconnect delay is reconnectCount times this step, so the wait grows by one second per
     * scheduled attempt.
     */
    public static final int RECONNECT_INTERVAL = 1000;//重连自增步长

    /**
     * Upper bound on that delay: with reconnectCount 12 the computed 12000 ms is cut to 10000 ms.
     */
    public static final long RECONNECT_MAX_TIME = 10 * 1000;//最大重连间隔时间
    /**
     * Static, so the throttle times are shared by every WsManager instance in the process, not
     * kept per connection.
     */
    public final static ConcurrentHashMap<String, Long> SLOT_MAP = new ConcurrentHashMap<>();
    /**
     * A socket failure arriving within 300 ms of the last handled one is dropped without changing
     * the status.
     */
    public final int TIME_RECEVER_SLOT = 300;
    /**
     * Throttle window for reconnectRunnable, tryReconnect and runnableCheck; a second call within
     * 800 ms of the previous recorded one returns early.
     */
    public final int TIME_CALLCHECK_RECOCET = 800;
    /**
     * Callback delivery and the reconnect and check runnables are all posted here, so they run on
     * the main thread.
     */
    public Handler wsMainHandler = new Handler(Looper.getMainLooper());
    public Context mContext;
    public String wsUrl;
    public WebSocket mWebSocket;  //可以发送消息的对象。通过这个对象，可以发送消息给服务器
    public String mLastToken;
    public String mToken;
    public Request mRequest;
    public boolean isNeedReconnect;//是否需要断线自动重连
    /**
     * Read and written through the synchronized getter and setter; volatile also lets
     * isWsConnected and the listener threads see the latest value.
     */
    public volatile int mCurrentStatus = WsStatus.DISCONNECTED;//websocket连接状态
    /**
     * Incremented each time tryReconnect schedules an attempt, reset to 0 when a socket opens, and
     * set to 1 when the network is missing or after onConnectedError.
     */
    public int reconnectCount = 0;//重连次数
    /**
     * Set by stopConnect and cleared by startConnect and onOpen; while it is true tryReconnect
     * returns without scheduling anything.
     */
    public boolean isManualClose = false;//是否为手动关闭websocket连接
    public OnConnectedCallback onConnectedCallback;//连接状态回调
    public OkHttpClient mOkHttpClient;
    /**
     * Held while mWebSocket is closed and replaced in initWebSocket, swithToken and runnableCheck.
     */
    public Lock mLock;


    /**
     * Posted by tryReconnect; if it already ran within 800 ms it returns without connecting.
     * Example: runs at t=5000 and t=5500 give a gap of 500, so the second run does nothing.
     */
    public Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.putWs(TAG, "reconnect server starting...");
            if (SLOT_MAP.containsKey(PST_RECONNECT_RE)) {
                long timeLast = System.currentTimeMillis() - SLOT_MAP.get(PST_RECONNECT_RE);
                if (timeLast < TIME_CALLCHECK_RECOCET) {
                    LogUtil.putWs(TAG, "reconnectRunnable called too many times in short time: ");
                    return;
                }
            }
            SLOT_MAP.put(PST_RECONNECT_RE, System.currentTimeMillis());
            buildConnect();
        }
    };
    public String TAG = "WsManager";
    /**
     * OkHttp calls these methods on its own threads, which is why each path that reaches the
     * callback checks the looper first.
     */
    public WebSocketListener mWebSocketListener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            LogUtil.putWs(TAG, "service connect onOpen " + wsUrl + "code: " + Thread.currentThread().getId());
            // The status is set before postConnectionCallback so that the callback sees
            // CONNECT_SUCCESS and calls onConnected.
            setCurrentStatus(WsStatus.CONNECT_SUCCESS);
            lastReceiveedTimeStamp = System.currentTimeMillis();
            mWebSocket = webSocket;
            isManualClose = false;
            // Only the newest queued message is popped and resent; send pushes it back onto the
            // stack because it is no longer there, and it stays until a text reply clears the
            // stack.
            if (listMsg.size() > 0) {
                send(listMsg.pop());
            }
            // Removes any pending reconnectRunnable and resets reconnectCount to 0 so the next
            // failure starts again from the shortest delay.
            connected();
            postConnectionCallback();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Every incoming frame refreshes this time, which runnableCheck and
            // enforceConnectWhenConnectionIsFake compare with lastSendTimeStamp.
            lastReceiveedTimeStamp = System.currentTimeMillis();
            LogUtil.putWs(TAG, "service connect onMessage " + text);
            setCurrentStatus(WsStatus.CONNECT_SUCCESS);
            // A text reply empties the queue, so nothing is resent on the next open.
            listMsg.clear();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                wsMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onConnectedCallback != null) {
                            onConnectedCallback.onMessage(text);
                        }
                    }
                });
            } else {
                if (onConnectedCallback != null) {
                    onConnectedCallback.onMessage(text);
                }
            }

        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            lastReceiveedTimeStamp = System.currentTimeMillis();
            setCurrentStatus(WsStatus.CONNECT_SUCCESS);
            // Binary frames only update status and time and are logged as base64; they never reach
            // the callback.
            LogUtil.putWs(TAG, "service connect onMessage " + bytes.base64());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            LogUtil.putWs(TAG, "service connect onClosing " + wsUrl +
                    "code: " + code +
                    "reason: " + reason + Thread.currentThread().getId());
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // No reconnect is scheduled here; the periodic check later finds DISCONNECTED and
            // calls tryReconnect.
            setCurrentStatus(WsStatus.DISCONNECTED);
            //接口的回调可能在子线程中，应该把他封装到主线程中给调用方法。这里或者其它的地方callback.
            LogUtil.putWs(TAG, "service connect onClosed " + wsUrl +
                    "code: " + code +
                    "reason: " + reason + Thread.currentThread().getId());
            postConnectionCallback();

        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            try {
                if (SLOT_MAP.containsKey(PST_CONNECT_FALIURE)) {
                    long timeLast = System.currentTimeMillis() - SLOT_MAP.get(PST_CONNECT_FALIURE);
                    if (timeLast < TIME_RECEVER_SLOT) {
                        LogUtil.putWs(TAG, "service connect onFailure PST_CONNECT_FALIURE return: ");
                        return;
                    }
                }

                // A failure from a socket other than the current one, such as a socket just
                // replaced by initWebSocket, is ignored and does not record a failure time.
                if (webSocket != null && mWebSocket != null && webSocket != mWebSocket) {
                    LogUtil.putWs(TAG, "service connect onFailure webSocket!=mWebSocket return:" + "threadid: " + Thread.currentThread().getId());
                    return;
                }
                SLOT_MAP.put(PST_CONNECT_FALIURE, System.currentTimeMillis());
                setCurrentStatus(WsStatus.DISCONNECTED);
                // Blocks the calling thread for one second before the status and callback are
                // decided.
                Thread.sleep(1000);
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    wsMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onConnectedCallback != null) {
                                // Without network the status becomes DISCONNECTED and
                                // onDisconnected is called; with network it becomes CONNECT_FAIL
                                // and onConnectedError fires only once reconnectCount has reached
                                // 3, then the count is set to 1, so two more scheduled attempts
                                // are needed before the next error.
                                if (!isNetworkConnected(mContext)) {
                                    setCurrentStatus(WsStatus.DISCONNECTED);
                                    onConnectedCallback.onDisconnected();
                                } else {
                                    setCurrentStatus(WsStatus.CONNECT_FAIL);
                                    if(reconnectCount >= 3) {
                                        reconnectCount = 1;
                                        onConnectedCallback.onConnectedError();
                                    }
                                }
                            }
                            LogUtil.putWs(TAG, "service connect onFailure " + " wsMainHandler post " + " threadid: " + Thread.currentThread().getId() + " msg: " + t.getMessage() + " response: " + (response != null ? response.toString() : ""));
                        }
                    });
                } else {
                    if (onConnectedCallback != null) {
                        if (!isNetworkConnected(mContext)) {
                            setCurrentStatus(WsStatus.DISCONNECTED);
                            onConnectedCallback.onDisconnected();
                        } else {
                            setCurrentStatus(WsStatus.CONNECT_FAIL);
                            if(reconnectCount >= 3) {
                                reconnectCount = 1;
                                onConnectedCallback.onConnectedError();
                            }
                        }
                    }
                    LogUtil.putWs(TAG, "service connect " + "Looper.myLooper() == Looper.getMainLooper() " + wsUrl + ": tryReconnect" + Thread.currentThread().getId() + " msg: " + t.getMessage() + " response: " + (response != null ? response.toString() : ""));
                }

            } catch (Exception e) {
                LogUtil.putWs(TAG, "service connect " + " " + e.getMessage());
            }

        }

    };


    /**
     * Schedules the first health check 6 seconds later but does not connect; startConnect does
     * that.
     */
    public WsManager(Builder builder) {
        mContext = builder.mContext;
        wsUrl = builder.wsUrl;
        isNeedReconnect = builder.needReconnect;
        mOkHttpClient = builder.mOkHttpClient;
        mLock = new ReentrantLock();
        wsMainHandler.postDelayed(runnableCheck, timeDelayToCheckReconnect);
    }

    //异步建立连接
    private synchronized void buildConnect() {

        // Runs under the instance monitor. Without network it only marks DISCONNECTED; when a
        // socket is already connecting or connected it does nothing; any other status, including
        // RECONNECT, becomes CONNECTING, is reported and gets a new socket.
        if (!isNetworkConnected(mContext)) {
            setCurrentStatus(WsStatus.DISCONNECTED);
            return;
        }
        LogUtil.d(TAG, "buildConnect called Server status:" + WsStatus.getStatusString(getCurrentStatus()));
        switch (getCurrentStatus()) {
            case WsStatus.CONNECTING:
            case WsStatus.CONNECT_SUCCESS:
                break;
            case WsStatus.CONNECT_FAIL:
            case WsStatus.DISCONNECTED:
            default:
                setCurrentStatus(WsStatus.CONNECTING);
                postConnectionCallback();
                initWebSocket();
                break;
        }
        LogUtil.d(TAG, "buildConnect called end  status:" + WsStatus.getStatusString(getCurrentStatus()));
    }

    //初始化websocket连接
    private void initWebSocket() {
        // The preferences are read on every call, so a token or session id stored since the last
        // connect is used; missing keys read as empty strings.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
        mToken = sharedPreferences.getString("csrToken", "");
        String sessionId = sharedPreferences.getString("sessionid", "");

        // A client given through Builder is reused; otherwise one is created on the first call and
        // kept for later calls.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .build();
        }
        // The request and its token headers are built on the first call and rebuilt whenever the
        // stored token or session id differs from the ones in the current headers.
        if(mRequest == null || !("csrftoken=" + mToken + "; sessionid=" + sessionId).equals(mRequest.header("cookie"))){
            Request.Builder builder =  new Request.Builder().url(wsUrl);
            mRequest = builder
                    .header("X-CSRFToken", mToken)
                    .header("referer", "https://app.example/.")
                    .header("cookie", "csrftoken=" + mToken + "; sessionid=" + sessionId)
                    .build();
        }
        // Cancels every queued and running call on this client's dispatcher, including a pending
        // handshake and any other calls that share a client passed in through Builder.
        mOkHttpClient.dispatcher().cancelAll();
        try {
            mLock.lockInterruptibly();
            try {
                // The old socket is closed with code 1001 and cancelled before it is replaced, and
                // the count of replaced sockets feeds the restart check in runnableCheck.
                if (mWebSocket != null) {
                    mWebSocket.close(1001, "client socket is dead " + Thread.currentThread().getId());
                    mWebSocket.cancel();
                    mWebSocket = null;
                    closedWebsockedTimes.incrementAndGet();
                }
                // newWebSocket returns at once; the handshake runs in the background and its
                // outcome reaches mWebSocketListener.
                mWebSocket = mOkHttpClient.newWebSocket(mRequest, mWebSocketListener);
            } finally {
                mLock.unlock();
            }
        } catch (InterruptedException e) {
            // If the thread is interrupted while waiting for the lock no new socket is opened; the
            // interruption is only logged.
            LogUtil.putWs(TAG, "initWebSocket: " + e.getMessage());
        }
    }

    private void connected() {
        cancelReconnect();
    }


    //检查网络是否可用
    private boolean isNetworkConnected(Context context) {
        return NetUtil.isNetworkConnected(context);
    }

    /**
     * Both times are in milliseconds since the epoch and are compared only with each other.
     */
    public long lastSendTimeStamp, lastReceiveedTimeStamp;

    //发送消息
    private boolean send(Object msg) {
        // The text form of the message is pushed onto listMsg unless an equal string is already
        // there, so the latest message can be resent on the next open.
        boolean isSend = false;
        lastSendTimeStamp = System.currentTimeMillis();

        if (!listMsg.contains(msg.toString())) {
            listMsg.push(msg.toString());
        }
        // Nothing is written unless a socket exists and the status is CONNECT_SUCCESS; otherwise
        // the call returns false and the message waits on the stack.
        if (mWebSocket != null && getCurrentStatus() == WsStatus.CONNECT_SUCCESS) {
            //发送失败时尝试重连
            if (msg instanceof String) {
                isSend = mWebSocket.send((String) msg);
            } else if (msg instanceof ByteString) {
                isSend = mWebSocket.send((ByteString) msg);
            }

            // OkHttp's send returns false when the socket is closing or its outgoing queue is
            // full, which here starts a reconnect.
            if (!isSend) {
                tryReconnect();
            }
        } else {
            LogUtil.putWs(TAG, "send called: mCurrentStatus:" + WsStatus.getStatusString(getCurrentStatus()) + " send text: " + msg);
        }

        return isSend;
    }

    /**
     * When the last send is more than 60 s later than the last receive the link is treated as dead
     * and replaced. Example: send at 130000 and receive at 60000 give 70000, so it reconnects. The
     * flag blocks a second entry while this runs.
     */
    public void enforceConnectWhenConnectionIsFake() {
        if (!isInFakeConnectedState && lastSendTimeStamp - lastReceiveedTimeStamp > 60000) {
            setCurrentStatus(WsStatus.CONNECTING);
            isInFakeConnectedState = true;
            LogUtil.putWs(TAG, "start to close the socket after : " + (lastSendTimeStamp - lastReceiveedTimeStamp) + " mi seconds");
            if (mWebSocket != null) {
                mWebSocket.close(1001, "client socket is dead");
                mWebSocket = null;
                closedWebsockedTimes.incrementAndGet();
            }
            initWebSocket();
            isInFakeConnectedState = false;
        }

    }

    private void cancelReconnect() {
        wsMainHandler.removeCallbacks(reconnectRunnable);
        // Resetting to 0 makes the next scheduled reconnect use the minimum delay of one step.
        reconnectCount = 0;

    }

    //重连
    private synchronized void tryReconnect() {

        // The time is recorded before the isNeedReconnect check, so even a call that is then
        // skipped restarts the 800 ms window.
        if (SLOT_MAP.containsKey(PST_TRYRECONNECT_RE)) {
            long timeLast = System.currentTimeMillis() - SLOT_MAP.get(PST_TRYRECONNECT_RE);
            if (timeLast < TIME_CALLCHECK_RECOCET) {
                LogUtil.putWs(TAG, "tryReconnect called too many  times: ");
                return;
            }
        }
        SLOT_MAP.put(PST_TRYRECONNECT_RE, System.currentTimeMillis());

        // Both operands are plain booleans, so the non-short-circuit or gives the same result: no
        // reconnect when it is disabled or the close was manual.
        if (!isNeedReconnect | isManualClose) {
            return;
        }
        LogUtil.putWs(TAG, "tryReconnect called: isNeedReconnect " + isNeedReconnect + " isManualClose: " + " " + isManualClose + " socketUrl: " + wsUrl);

        int status = getCurrentStatus();

        // Only a failed, disconnected or other idle status schedules a reconnect; a pending,
        // connecting or open socket is left alone.
        if (status != WsStatus.RECONNECT && status != WsStatus.CONNECTING && status != WsStatus.CONNECT_SUCCESS) {//准备进入重连
            LogUtil.putWs(TAG, "tryReconnect CurrentStatus:" + WsStatus.getStatusString(status));
            if (!isNetworkConnected(mContext)) {
                setCurrentStatus(WsStatus.DISCONNECTED);
                reconnectCount = 1;
                postConnectionCallback();
                LogUtil.putWs(TAG, "tryReconnect isNetworkConnected not connected");
                return;
            }

            // Example: reconnectCount 0 gives 0, raised to 1000 ms; 2 gives 2000 ms; 11 gives
            // 11000, capped to 10000 ms. The RECONNECT status stops further calls from stacking
            // until buildConnect moves to CONNECTING.
            long delay = reconnectCount * RECONNECT_INTERVAL;
            setCurrentStatus(WsStatus.RECONNECT);//修改重连状态
            if (delay == 0) {
                delay = RECONNECT_INTERVAL;
            }

            LogUtil.putWs(TAG, "do tryReconnect reconnectCount: " + reconnectCount + " delayed : " + (delay > RECONNECT_MAX_TIME ? RECONNECT_MAX_TIME : delay));
            wsMainHandler.postDelayed(reconnectRunnable, delay > RECONNECT_MAX_TIME ? RECONNECT_MAX_TIME : delay);
            reconnectCount++;
        }

    }

    public void sendNormalClose() {
        // Starts a close with code 1000, the normal-closure code of the WebSocket standard,
        // without changing the status; onClosed later sets DISCONNECTED.
        if (mWebSocket != null) mWebSocket.close(1000, "switch");
    }

    // 完全断开
    public void disconnect() {
        //主动关闭连接
        wsMainHandler.removeCallbacks(runnableCheck);
        // The health check is removed first in every case, but when already DISCONNECTED the
        // method returns without notifying the callback.
        int status = getCurrentStatus();
        if (status == WsStatus.DISCONNECTED) {
            return;
        }
        cancelReconnect();
        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
        }
        if (mWebSocket != null) {
            // close starts the closing handshake and cancel then releases the socket at once; the
            // field keeps the old reference.
            boolean isClosed = mWebSocket.close(1000, "normal close");

            mWebSocket.cancel();

            if (!isClosed) {
                LogUtil.putWs(TAG, "disconnect failed");
            }

        }

        setCurrentStatus(WsStatus.DISCONNECTED);
        postConnectionCallback();
    }

    /**
     * Set only for the duration of a forced reconnect in enforceConnectWhenConnectionIsFake.
     */
    public boolean isInFakeConnectedState = false;
    /**
     * Counts sockets closed and replaced; runnableCheck asks for a restart once it passes 30.
     */
    public AtomicInteger closedWebsockedTimes = new AtomicInteger(0);

    /**
     * Replaces the socket with the existing mRequest, so its headers are not re-read from
     * preferences; mOkHttpClient must already exist, from Builder or an earlier initWebSocket. The
     * status and the replaced-socket count are left unchanged.
     */
    public synchronized void swithToken() {

        try {
            mLock.lockInterruptibly();
            try {
                if (mWebSocket != null) {
                    mWebSocket.close(1001, "client socket is dead");
                    mWebSocket.cancel();
                    mWebSocket = null;
                }
                mWebSocket = mOkHttpClient.newWebSocket(mRequest, mWebSocketListener);
            } finally {
                mLock.unlock();
            }
        } catch (InterruptedException e) {
            LogUtil.putWs(TAG, " swithToken :" + e.getMessage());
        }

    }

    @Override
    public synchronized int getCurrentStatus() {
        return mCurrentStatus;
    }

    @Override
    public synchronized void setCurrentStatus(int currentStatus) {
        this.mCurrentStatus = currentStatus;
    }

    @Override
    public boolean sendMessage(String msg) {
        return send(msg);
    }

    @Override
    public boolean sendMessageByte(ByteString byteString) {
        return send(byteString);
    }

    @Override
    public void startConnect() {
        // Removing the pending check before posting it again keeps this call from adding a second
        // copy of the loop.
        isManualClose = false;
        wsMainHandler.removeCallbacks(runnableCheck);
        wsMainHandler.postDelayed(runnableCheck, timeDelayToCheckReconnect);
        buildConnect();

    }

    @Override
    public synchronized void stopConnect() {
        // The manual flag keeps tryReconnect idle until startConnect or a new open clears it.
        isManualClose = true;
        disconnect();
    }

    @Override
    public synchronized boolean isWsConnected() {
        return mCurrentStatus == WsStatus.CONNECT_SUCCESS;
    }

    @Override
    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    public OnConnectedCallback getOnConnectedCallback() {
        return onConnectedCallback;
    }

    public void setOnConnectedCallback(OnConnectedCallback callback) {
        onConnectedCallback = callback;
    }

    /**
     * Every method is invoked on the main thread, either directly or through wsMainHandler.
     */
    public interface OnConnectedCallback {
        /**
         * 开启后回调
         */
        void onConnected();


        /**
         * 连接失败回调
         */
        void onConnectedError();

        /**
         * 正在连接时回调
         */
        void onConnecting();

        void onDisconnected();

        /**
         * 收到消息后回调
         */
        void onMessage(String text);

        /**
         * 异常关闭 需要重启
         */
        void onRestartNeed();
    }

    /**
     * needReconnect defaults to true and the client is optional; the context and URL are passed
     * straight to WsManager.
     */
    public static final class Builder {
        public Context mContext;
        public String wsUrl;
        public boolean needReconnect = true;
        public OkHttpClient mOkHttpClient;


        public Builder(Context val) {
            mContext = val;
        }

        public Builder client(OkHttpClient val) {
            mOkHttpClient = val;
            return this;
        }

        public Builder needReconnect(boolean val) {
            needReconnect = val;
            return this;
        }

        public Builder wsUrl(String val) {
            wsUrl = val;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }

    /**
     * Last in, first out, so onOpen resends the most recently sent message.
     */
    public Stack<String> listMsg = new Stack<>();
    /**
     * Health-check period of 6000 ms.
     */
    public final int timeDelayToCheckReconnect = 2000 * 3;
    public Runnable runnableCheck = new Runnable() {
        @Override
        public void run() {
            // Each early return below ends the loop, because the self-repost at the end is
            // skipped; startConnect posts it again.
            LogUtil.e(TAG, "start to runnableCheck: ");
            if (SLOT_MAP.containsKey(PST_CONNECT_RE)) {
                long timeLast = System.currentTimeMillis() - SLOT_MAP.get(PST_CONNECT_RE);
                if (timeLast < TIME_CALLCHECK_RECOCET) {
                    LogUtil.putWs(TAG, "runnableCheck called too many times in short time: ");
                    return;
                }
            }
            // More than 30 replaced sockets reset the counter to 1 and ask the owner to restart,
            // ending the periodic loop.
            if (closedWebsockedTimes.get() > 30) {
                closedWebsockedTimes = new AtomicInteger(1);
                if (onConnectedCallback != null) {
                    onConnectedCallback.onRestartNeed();
                }
                return;
            }
            SLOT_MAP.put(PST_CONNECT_RE, System.currentTimeMillis());
            int status = getCurrentStatus();

            // A failed or disconnected status is handed to tryReconnect, which applies its own
            // throttle and delay.
            if (status == WsStatus.CONNECT_FAIL || status == WsStatus.DISCONNECTED) {

                tryReconnect();
            } else if (status == WsStatus.CONNECT_SUCCESS || status == WsStatus.CONNECTING) {//连接成功或连接中的情况下

                //最后发送比最后接收晚30分钟以上，则认为连接已断开。
                final long lastTimeInteract = (lastSendTimeStamp - lastReceiveedTimeStamp);
                if (lastTimeInteract >= 1000 * 60 * 30) {

                    setCurrentStatus(WsStatus.CONNECTING);
                    LogUtil.putWs(TAG, "start to close the socket in runnableCheck after : " + lastTimeInteract + " mi seconds" + Thread.currentThread().getId());
                    if (mWebSocket != null) {
                        //要加锁关闭websocket
                        try {
                            // The old socket is closed under the lock, then initWebSocket opens a
                            // new one and lastSendTimeStamp is reset so the same gap is not found
                            // again on the next check.
                            mLock.lockInterruptibly();
                            mWebSocket.close(1001, "client socket is dead" + Thread.currentThread().getId());
                            mWebSocket.cancel();
                            mWebSocket = null;
                            closedWebsockedTimes.incrementAndGet();
                        } catch (Exception e) {
                        } finally {
                            mLock.unlock();
                        }

                    }
                    initWebSocket();
                    lastSendTimeStamp = System.currentTimeMillis();
                }
            }

            // Reposts itself so the check repeats every 6 seconds while no early return occurs.
            wsMainHandler.postDelayed(this, timeDelayToCheckReconnect);
        }
    };

    /**
     * Maps the status to one callback; CONNECT_FAIL and RECONNECT trigger none. When posted from
     * another thread the status is read when the task runs, so it may report a later state than
     * the one at posting.
     */
    public void postConnectionCallback() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            wsMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCurrentStatus() == WsStatus.CONNECT_SUCCESS) {
                        if (onConnectedCallback != null) {
                            onConnectedCallback.onConnected();
                        }
                    } else if (getCurrentStatus() == WsStatus.CONNECTING) {
                        if (onConnectedCallback != null) {
                            onConnectedCallback.onConnecting();
                        }
                    } else if (getCurrentStatus() == WsStatus.DISCONNECTED) {
                        if (onConnectedCallback != null) {
                            onConnectedCallback.onDisconnected();
                        }
                    }

                }
            });
        } else {
            if (getCurrentStatus() == WsStatus.CONNECT_SUCCESS) {
                if (onConnectedCallback != null) {
                    onConnectedCallback.onConnected();
                }
            } else if (getCurrentStatus() == WsStatus.CONNECTING) {
                if (onConnectedCallback != null) {
                    onConnectedCallback.onConnecting();
                }
            } else if (getCurrentStatus() == WsStatus.DISCONNECTED) {
                if (onConnectedCallback != null) {
                    onConnectedCallback.onDisconnected();
                }
            }


        }
    }
}
