/*
 * Drives LoginActivity against the stub server. The first test switches to password mode, fills in
 * the phone number and password, ticks the agreement box with setChecked instead of a click, and
 * logs in first with a wrong password and then the right one. It checks what is started and what
 * is stored. The second test clicks the agreement box and checks the dialog that the click opens.
 */
package com.renbevex.czy.yasea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norlalin.easy.R;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.yasea.system.CzyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Client;

/** Password login against the stub server opens the main screen and keeps the login; a wrong password stays. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void passwordLoginOpensMainAndAWrongPasswordDoesNot() throws Exception {
        Client user = Client.user();
        CzyApp.launchCount = 1; // started from the launcher
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) { } // the start's permission request
        login.mTvIdNubmerLogin.performClick(); // the mode tabs recolour
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after the looper ran
        login.mTvPsdLogin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.Ledit_name.setText(user.phone);
        login.Ledit_password.setText("Wrong123");
        login.mCheckRead.setChecked(true);

        login.btnLogin.performClick();
        // Real time is slept, not looper time, so the stub server's reply can come back before
        // idling runs whatever the reply posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The wrong password started no screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        login.Ledit_password.setText("Abc123");
        login.btnLogin.performClick();
        Intent next = null;
        // Polls up to 100 times at 100 ms each, about ten seconds in all, idling every round until
        // some intent is started.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        // If nothing was started within the polls, next is still null and this line throws.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login stores the typed phone number and password in preferences.
        assertEquals(user.phone, PreferenceUtils.getPhoneNumber(login));
        assertEquals("Abc123", PreferenceUtils.getPassword(login));
    }

    @Test
    public void theAgreementShowsWhenTheBoxIsTickedAndNotWhenItIsCleared() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A click, unlike the setChecked call in the first test, brings up the agreement dialog.
        login.mCheckRead.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // agree
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing leaves the box ticked and closes the dialog.
        assertTrue(login.mCheckRead.isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login.mCheckRead.performClick(); // clearing the box asks nothing
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.mCheckRead.isChecked());
        // The latest dialog is not showing, so clearing the box brought up no new agreement
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
