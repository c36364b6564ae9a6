package com.renbevex.czy.baiduai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Application;
import android.content.Intent;

import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;

import com.renbevex.czy.yasea.system.CzyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Client;
import testing.PhoneDevice;

/**
 * The face check a screen asks for (ForensicsActivity and the others start FaceLoginActivity): it binds the SDK by its
 * action, launches it with the certToken the backend issued, and the SDK's answer comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLoginActivityTest {

    @Test
    public void sdkLaunchedWithTheBackendsCertTokenAnswersWithTheLicenceRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Client user = Client.user();
        user.signInApp(app);
        CzyApp.launchCount = 1;
        PhoneDevice.withAuthService();

        FaceLoginActivity face = Robolectric.buildActivity(FaceLoginActivity.class).setup().get();
        Intent[] launched = new Intent[1];
        idleUntil(() -> launched[0] != null || (launched[0] = shadowOf(app).getNextStartedActivity()) != null);
        AuthRequestContent request = launched[0].getExtras().getParcelable("authRequestContent");
        assertEquals(146, request.getMode()); // no ID card type stored
        Robolectric.buildActivity(AuthEntryActivity.class, launched[0]).setup();

        // the provider took the backend's certToken and refused the liveness licence; FaceLoginActivity reports the
        // SDK's code to the staff and asks the backend, which has no passed face check for it
        idleUntil(() -> face.isFinishing() && user.problemCodes().contains("10011"));
        assertEquals("身份认证未通过", ShadowToast.getTextOfLatestToast());
    }
}
