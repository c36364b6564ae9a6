// Stand-in for the Aliyun push SDK's AliyunMessageIntentService (not served): the intent-service
// form of MessageReceiver, with the same callbacks (see MessageCallbacks).
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Intent;

public abstract class AliyunMessageIntentService extends IntentService implements MessageCallbacks {
    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        MessageCallbacks.dispatch(this, this, intent);
    }
}
