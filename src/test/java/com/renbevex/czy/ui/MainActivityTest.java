/*
 * Signs a user into the app, ends that session on the backend through the logout path, then starts
 * MainActivity. MainActivity must finish itself, and the screen it started must be LoginActivity.
 */
package com.renbevex.czy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import com.renbevex.czy.yasea.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.AppConfig;
import server.Client;

/** The main screen's session check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aSessionTheBackendEndedOpensLogin() throws Exception {
        Client user = Client.user();
        user.signInApp(RuntimeEnvironment.getApplication());
        user.get(AppConfig.logoutPath); // the backend ends the session the app keeps

        // setup() drives the screen through create, start and resume, which is where its session
        // check begins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The check answers later, so the test waits for MainActivity to finish rather than
        // asserting at once.
        idleUntil(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
