/*
 * Checks the 其他文件 path of ImmediateCalibrateActivity for a user who has one stored photo. Two
 * cache files are picked in turn and run through CalibrateActivity, where the visible result
 * layout tells whether the file matched stored evidence. pickAndCheck drives one full round: the
 * picker request, its result, the check screen and its outcome.
 */
package com.renbevex.czy.ui.activityforensics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norlalin.easy.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Client;

/** 即时校对 / 其他文件: the picked file is checked against the user's stored evidence. */
@RunWith(RobolectricTestRunner.class)
public class ImmediateCalibrateActivityTest {

    /** Picks the file under 其他文件 and runs the check on the screen it opens: true when it matched. */
    static boolean pickAndCheck(ImmediateCalibrateActivity activity, File file) throws Exception {
        // The entry must start an ACTION_GET_CONTENT request for result; the picked file comes
        // back as a file Uri in the result's data.
        activity.findViewById(R.id.layout_other_calibrate).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // After the pick, the activity starts CalibrateActivity with a plain start; that intent is
        // used to build the check screen so it sees the same extras.
        CalibrateActivity check = Robolectric.buildActivity(CalibrateActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The check button is tapped only once location is set, since the screen fills it
        // asynchronously.
        idleUntil(() -> check.location != null);
        check.calibrateButton.performClick();
        // Either result layout turning visible ends the wait, so a failed match returns false
        // instead of running out of time.
        idleUntil(() -> check.resultSuccessLayout.getVisibility() == View.VISIBLE || check.resultFailureLayout.getVisibility() == View.VISIBLE);
        return check.resultSuccessLayout.getVisibility() == View.VISIBLE;
    }

    @Test
    public void aStoredPhotoMatchesAndAForeignOneDoesNot() throws Exception {
        Client user = Client.user();
        byte[] photo = "stored photo".getBytes(StandardCharsets.UTF_8);
        user.addEvidence(user.face(), "a.jpg", photo, Client.sha256(photo));
        user.signInApp(RuntimeEnvironment.getApplication());
        File stored = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        File foreign = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg");
        // stored holds exactly the bytes registered as evidence and foreign holds other bytes, so
        // only the first should match.
        Files.write(stored.toPath(), photo);
        Files.write(foreign.toPath(), "another photo".getBytes(StandardCharsets.UTF_8));
        ImmediateCalibrateActivity activity = Robolectric.buildActivity(ImmediateCalibrateActivity.class).setup().get();

        // One activity serves both picks; each call takes its own started intents in order, so the
        // second round does not see the first.
        assertTrue(pickAndCheck(activity, stored));
        assertFalse(pickAndCheck(activity, foreign));
    }
}
