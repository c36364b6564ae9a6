/*
 * Receives callbacks from the Aliyun push SDK as an intent service. The pushed-message callback
 * re-broadcasts the message inside this app under the action PDF_ALERT_WINDOW_ACTION. Every
 * notification callback only writes a log line.
 */
package com.component;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.renbevex.czy.util.LogUtil;

import java.util.Map;

public class MyMessageIntentService extends AliyunMessageIntentService {
    /**
     * Puts the message's b() value under the "title" extra and its a() value under "content".
     * setPackage keeps the broadcast inside this app, so only this app's receivers registered for
     * PDF_ALERT_WINDOW_ACTION get it.
     */
    @Override
    public void a(Context context, CPushMessage cPushMessage) {
        LogUtil.e("收到一条推送消息 ： " + cPushMessage.b() + ", content:" + cPushMessage.a());
        String title=cPushMessage.b();
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("content", cPushMessage.a());
        intent.setAction("PDF_ALERT_WINDOW_ACTION");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        LogUtil.e("onMessage2222");
    }
    /**
     * This overload and the remaining ones only log their arguments; nothing is stored or
     * forwarded.
     */
    @Override
    public void b(Context context, String title, String summary, Map<String, String> map) {

        LogUtil.e("收到一条推送通知 ： " + title + ", summary:" + summary);

    }

    @Override
    public void b(Context context, String title, String summary, String extra) {
        LogUtil.e("onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extra);
    }

    @Override
    public void b(Context context, String title, String summary, Map<String, String> map, int openType, String activity, String url) {

        LogUtil.e("onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + map + " : " + openType + " : " + activity + " : " + url);
    }

    @Override
    public void a(Context context, String title, String summary, String extra) {

        LogUtil.e("onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extra);
    }

    @Override
    public void a(Context context, String messageId) {
        LogUtil.e("onNotificationRemoved ： " + messageId);
    }

}
