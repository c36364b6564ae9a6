/*
 * Handles the Aliyun push SDK's callbacks as a broadcast receiver. A pushed message is forwarded
 * as an in-app PDF_ALERT_WINDOW_ACTION broadcast carrying title and content extras, the same
 * intent MyMessageIntentService builds. Each notification callback only logs what it received,
 * including each custom key–value pair of an arriving notification.
 */
package com.component;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.renbevex.czy.util.LogUtil;

import java.util.Map;

/**
 * 自定义接收消息的BroadcastReceiver
 *
 */
public class MyMessageReceiver extends MessageReceiver {
    /**
     * The broadcast is limited to this app's package. A receiver of PDF_ALERT_WINDOW_ACTION
     * therefore sees the same extras whether the message arrived here or through
     * MyMessageIntentService.
     */
    @Override
    public  void a(Context context, CPushMessage cPushMessage) {
        LogUtil.e("收到一条推送消息 ： " + cPushMessage.b() + ", content:" + cPushMessage.a());
        String title=cPushMessage.b();
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("content", cPushMessage.a());
        intent.setAction("PDF_ALERT_WINDOW_ACTION");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 推送通知的回调方法
     */
    @Override
    public void b(Context context, String title, String summary, Map<String, String> map) {
        // A null map logs one fixed line instead of iterating, and an empty map logs no key lines
        // at all. The summary line is written either way.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                LogUtil.e("@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            LogUtil.e("@收到通知 && 自定义消息为空");
        }
        LogUtil.e("收到一条推送通知 ： " + title + ", summary:" + summary);
    }


    /**
     * 应用处于前台时通知到达回调方法
     */
    @Override
    public void b(Context context, String title, String summary, Map<String, String> map, int openType, String activity, String url) {

        LogUtil.e("onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + map + " : " + openType + " : " + activity + " : " + url);
    }

    /**
     * 通知被点击的回调方法
     */
    @Override
    public void b(Context context, String title, String summary, String extra) {
        LogUtil.e("onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extra);
    }
    /**
     * The removed notification's id is only logged; no other state refers to it.
     */
    @Override
    public void a(Context context, String messageId) {
        LogUtil.e("onNotificationRemoved ： " + messageId);
    }


    /**
     * 通知被点击的回调方法
     */
    @Override
    public void a(Context context, String title, String summary, String extra) {
        LogUtil.e("onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extra);
    }


}
