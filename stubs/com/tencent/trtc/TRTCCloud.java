// Stand-in for the Tencent TRTC SDK's TRTCCloud (not served; its media servers can't be had). A
// video-call stand-in with no media: it keeps the room, the local preview and audio and the remote
// views, and answers through the listener on the main thread as the SDK does: enterRoom with
// onEnterRoom (or, without a user id, signature or room id, onError ERR_ROOM_ENTER_FAIL and a
// negative onEnterRoom), exitRoom with onExitRoom(0). No other user joins, so no remote video
// becomes available.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    public static TRTCCloud instance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TRTCCloudListener listener;
    public TRTCCloudDef.TRTCParams params;
    public boolean inRoom;
    public TXCloudVideoView localView;
    public boolean localAudio;
    public TRTCCloudDef.TRTCVideoEncParam encoderParam;
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** The real SDK hands out its camera and microphone manager; there are no devices here. */
    public void getDeviceManager() {
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long begin = SystemClock.elapsedRealtime();
        this.params = params;
        if (TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig) || params.roomId <= 0) {
            post(l -> {
                l.onError(ERR_ROOM_ENTER_FAIL, "enter room failed: user id, signature or room id missing", null);
                l.onEnterRoom(ERR_ROOM_ENTER_FAIL);
            });
            return;
        }
        inRoom = true;
        post(l -> l.onEnterRoom(Math.max(1L, SystemClock.elapsedRealtime() - begin)));
    }

    public void exitRoom() {
        for (TXCloudVideoView view : remoteViews.values()) {
            view.setUserId(null);
        }
        remoteViews.clear();
        if (inRoom) {
            inRoom = false;
            post(l -> l.onExitRoom(0));
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
        if (view != null) {
            view.setUserId(params == null ? "" : params.userId);
        }
    }

    public void stopLocalPreview() {
        if (localView != null) {
            localView.setUserId(null);
        }
        localView = null;
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encoderParam = param;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
        view.setUserId(userId);
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            view.setUserId(null);
        }
    }

    interface Callback {
        void call(TRTCCloudListener listener);
    }

    /** Calls the listener on the main thread, if there is one by then. */
    void post(final Callback callback) {
        mainHandler.post(() -> {
            if (listener != null) {
                callback.call(listener);
            }
        });
    }
}
