/*
 * Checks that the verification-record screen lists a record the signed-in user uploaded to the
 * stub server's verify path. The upload is made before the activity is built. The test then idles
 * the main looper until the adapter fills and expects exactly one row.
 */
package com.renbevex.czy.ui.activitymy;

import static org.junit.Assert.assertEquals;

import com.renbevex.czy.yasea.system.CzyApp;

import app.api.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Client;

import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class CalibrateRecodeActivityTest {

    @Test
    public void listsTheUsersVerificationRecords() throws Exception {
        CzyApp.launchCount = 1;
        Client user = Client.user();
        user.signInApp(RuntimeEnvironment.getApplication());
        user.multipart(AppConfig.forensicsVerifyPath, "location", "深圳", "file", new byte[]{1, 2, 3});

        CalibrateRecodeActivity activity = Robolectric.buildActivity(CalibrateRecodeActivity.class).setup().get();

        // Waiting for a nonzero count first keeps the exact check from running before the list
        // reply arrives.
        MainLooper.idleUntil(() -> activity.adapter.getItemCount() > 0);
        assertEquals(1, activity.adapter.getItemCount());
    }
}
