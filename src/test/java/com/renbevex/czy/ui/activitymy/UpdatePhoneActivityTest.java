/*
 * Takes the change-phone screen through its two checks against the stub server. The test asks for
 * a code and waits for the countdown's sent text, then enters the code the stub holds for that
 * number and submits. It answers the face check the screen starts, then expects the screen to
 * finish with the new number saved in preferences.
 */
package com.renbevex.czy.ui.activitymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Client;
import server.StubServer;

import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneActivityTest {

    @Test
    public void theNewNumberIsTakenAfterItsCodeAndTheFaceCheck() throws Exception {
        Client.user().signInApp(RuntimeEnvironment.getApplication());
        String phone = "13700001000";
        UpdatePhoneActivity activity = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        activity.phoneEdit.setText(phone);
        activity.registerTime.performClick();
        MainLooper.idleUntil(() -> "验证码已发送".equals(activity.registerTime.startCountDownText));

        activity.codeEdit.setText(StubServer.local().accounts.codeFor(phone));
        activity.findViewById(com.norlalin.easy.R.id.tv_submit).performClick();
        ShadowActivity.IntentForResult face = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaceLoginActivity.class.getName(), face.intent.getComponent().getClassName());
        assertTrue(face.intent.hasExtra("updatePhone"));
        // Result code 0 is the answer this test expects the screen to take as a passed face check,
        // after which it saves the number and finishes.
        shadowOf(activity).receiveResult(face.intent, 0, new Intent());

        MainLooper.idleUntil(activity::isFinishing);
        assertEquals(phone, PreferenceUtils.getPhoneNumber(activity));
    }
}
