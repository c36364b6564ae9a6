/*
 * Shows and updates an ongoing "Recording..." notification with a Stop action and the elapsed
 * length. On Android O and later, the constructor must create the "Recording" channel before any
 * notification is posted to it. updateNotification builds the Notification.Builder on its first
 * successful call and reuses it afterwards. Updates are limited to one per second.
 */
package app.forensics;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

import com.norlalin.easy.R;

/**
 * 录像通知栏消息
 */
public class ScreenRecordNotification extends ContextWrapper {
    public NotificationManager notificationManager;
    /**
     * A value of 0 lets the first update through, because elapsedRealtime is measured from boot.
     */
    public long lastUpdateTime = 0;
    public android.app.Notification.Action stopAction;
    public android.app.Notification.Builder builder;

    public ScreenRecordNotification(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationChannel screenNotificationChannel;
            screenNotificationChannel = new android.app.NotificationChannel("Recording", "Screen Recorder Notifications", android.app.NotificationManager.IMPORTANCE_LOW);
            screenNotificationChannel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(screenNotificationChannel);
        }
    }

    public void updateNotification(long time) {
        // Calls less than 1000 ms after the last posted update are dropped. For example, a call
        // 400 ms later returns without posting.
        if ((android.os.SystemClock.elapsedRealtime() - lastUpdateTime) < 1000) {
            return;
        }
        if (null == builder) {
            android.app.Notification.Builder recordingBuilder;
            recordingBuilder = new android.app.Notification.Builder(this).setContentTitle("Recording...").setOngoing(true).setLocalOnly(true).setOnlyAlertOnce(true);
            if (null == stopAction) {
                // The broadcast is limited to this app's package. FLAG_ONE_SHOT lets the Stop
                // intent be sent only once.
                PendingIntent stopIntent = PendingIntent.getBroadcast(this, 1, new Intent("com.renbevex.czy.action.stop").setPackage(getPackageName()), PendingIntent.FLAG_ONE_SHOT);
                stopAction = new Notification.Action(android.R.drawable.ic_media_pause, "Stop", stopIntent);
            }
            recordingBuilder.addAction(stopAction).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_stat_recording);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                recordingBuilder.setChannelId("Recording").setUsesChronometer(true);
            }
            builder = recordingBuilder;
        }

        NotificationManager notificationManager = getNotificationManager();
        // time is in milliseconds and is divided down to seconds. For example, 75000 shows
        // "Length: 01:15".
        Notification screenNotification = builder.setContentText("Length: " + DateUtils.formatElapsedTime(time / 1000)).build();
        // The fixed id 8191 makes each update replace the previous notification instead of adding
        // a new one.
        notificationManager.notify(8191, screenNotification);
        // The timestamp is recorded only after a post, so dropped calls do not push the next
        // allowed update further back.
        lastUpdateTime = android.os.SystemClock.elapsedRealtime();
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
