package com.component;

import static org.junit.Assert.assertEquals;
import static testing.MainLooper.started;

import android.app.Application;
import android.content.Intent;

import com.renbevex.czy.yasea.ui.DialogActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Client;
import testing.AppInBackground;

/** A push message (the Aliyun channel's RECEIVE broadcast to the manifest's MyMessageReceiver) while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {

    @Test
    public void startIxbelioPushOpensTheSigningPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInBackground.start(Client.user());

        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "start_ixbelio")
                .putExtra("content", URLEncoder.encode("{\"room_id\":\"345678\",\"apply_id\":\"apply-1\"}", "utf-8")));

        Intent prompt = started(DialogActivity.class);
        assertEquals("345678", prompt.getStringExtra("contractID")); // the room, as the prompt passes it on to the face check
        assertEquals("apply-1", prompt.getStringExtra("applyId"));
    }
}
