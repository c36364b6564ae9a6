/*
 * Keeps a video call running in the foreground. When the service is created it posts an ongoing,
 * low-importance notification, and it removes that notification when destroyed. Start commands add
 * nothing beyond this, and the service cannot be bound.
 */
package com.lanrovio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.norlalin.easy.R;

/**
 * 视频通话前台服务：通话期间留在前台，切到后台时通话不被系统回收。
 * TRTCCloudActivity starts it on entering the room and stops it on leaving.
 */
public class UCloudRtcForeGroundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("视频公证")
                .setContentText("视频通话中")
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher);
        // From Android 8.0 a notification needs a channel, so the channel is created and the
        // builder is tied to RtcCall before build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("RtcCall", "Video Call", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder.setChannelId("RtcCall");
        }
        startForeground(1205, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service if it kills the process.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
