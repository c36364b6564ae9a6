/*
 * Drives the launcher screen under Robolectric and checks which screen it starts next. The helper
 * next advances the main looper's clock so the launcher's delayed start has run, then reads the
 * started intent from the activity's shadow. The first test accepts the guide dialog on a fresh
 * install. The second prepares a signed-in account, its saved install count and credentials, and a
 * bound socket service. It then follows the started intent into the main screen and checks its
 * tabs.
 */
package com.renbevex.czy.ui.activitylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.artifex.mupdf.viewer.service.Websocket3Service;
import com.norlalin.easy.R;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.homefragment.MainFragment;
import com.renbevex.czy.ui.homefragment.MeFragment;
import com.renbevex.czy.ui.homefragment.ProofFragment;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.yasea.ui.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Client;

/** The app's start: the launcher opens the login screen, or the main screen for a stored login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Reads with getNextStartedActivity, which takes the intent off the shadow's queue, so a
     * second call sees the next start or null.
     */
    static Intent next(WelcomeActivity welcome) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the launcher's delay
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideThenOpensLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        // Accepting the guide lets the launcher go on, and the assertion below expects the stored
        // install count to be 1 afterwards.
        guide.findViewById(R.id.positiveButton).performClick();

        assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertEquals(1, PreferenceUtils.getInstallCount(welcome));
    }

    @Test
    public void storedLoginOpensMainWithItsThreeTabsAndTheNotificationSocket() throws Exception {
        Client user = Client.user();
        user.signInApp(RuntimeEnvironment.getApplication());
        // An install count of 1 is what the first-run test leaves behind, so no guide is clicked
        // here.
        PreferenceUtils.saveInstallCount(RuntimeEnvironment.getApplication(), 1);
        PreferenceUtils.savePhoneNumber(RuntimeEnvironment.getApplication(), user.phone);
        PreferenceUtils.savePassword(RuntimeEnvironment.getApplication(), "Abc123");

        // Robolectric starts no service for bindService: the test hands the real service's binder to it.
        Websocket3Service socket = Robolectric.setupService(Websocket3Service.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Websocket3Service.class), socket.onBind(null));

        // Robolectric does not start activities on its own, so the launcher's intent is handed to
        // buildActivity for MainActivity.
        Intent next = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleUntil(() -> main.websocketService != null); // the session check passed and the socket service is bound

        assertEquals(3, main.fragments.size());
        assertEquals(MainFragment.class, main.fragments.get(0).getClass());
        assertEquals(ProofFragment.class, main.fragments.get(1).getClass());
        assertEquals(MeFragment.class, main.fragments.get(2).getClass());
        // Running the queued main-looper work after the click lets the tab switch finish before
        // the me tab is looked up by its tag ThreeFragment.
        main.layoutMe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ThreeFragment"));
    }
}
