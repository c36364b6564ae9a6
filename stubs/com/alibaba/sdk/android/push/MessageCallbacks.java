// Part of the stand-in for the Aliyun push SDK (not served): the callbacks that MessageReceiver
// and AliyunMessageIntentService share, under the obfuscated names the app overrides. A push
// message arrives as ACTION_RECEIVE with "title" and "content" extras and is handed to
// a(Context, CPushMessage); the other callbacks belong to the SDK's own notifications, which no
// channel delivers here.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public interface MessageCallbacks {
    String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";

    static void dispatch(MessageCallbacks target, Context context, Intent intent) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            target.a(context, new CPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    /** onMessage */
    void a(Context context, CPushMessage message);

    /** onNotification */
    void b(Context context, String title, String summary, Map<String, String> extra);

    /** onNotificationOpened */
    void b(Context context, String title, String summary, String extra);

    /** onNotificationReceivedInApp */
    void b(Context context, String title, String summary, Map<String, String> extra,
           int openType, String activity, String url);

    /** onNotificationClickedWithNoAction */
    void a(Context context, String title, String summary, String extra);

    /** onNotificationRemoved */
    void a(Context context, String messageId);
}
