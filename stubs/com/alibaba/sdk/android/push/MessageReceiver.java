// Stand-in for the Aliyun push SDK's MessageReceiver (not served): hands each push message it
// receives to the app's callbacks (see MessageCallbacks).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver implements MessageCallbacks {
    @Override
    public void onReceive(Context context, Intent intent) {
        MessageCallbacks.dispatch(this, context, intent);
    }
}
