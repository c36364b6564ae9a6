/*
 * Opens ProofListActivity for a user signed in on the stub server and drives its photo source
 * sheet, which is the AlertDialog that showPickActionSheet leaves as the latest dialog. Each
 * outcome is read from the activity's queue of started intents.
 */
package com.renbevex.czy.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.renbevex.czy.ui.activityproof.ProofListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Client;

/** The photo source sheet: its cancel button does nothing, its second item opens the gallery picker. */
@RunWith(RobolectricTestRunner.class)
public class PickActionSheetTest {

    @Test
    public void cancelDoesNothingAndTheSecondItemOpensTheGallery() throws Exception {
        Client.user().signInApp(RuntimeEnvironment.getApplication()); // the screen loads its list from the stub server
        ProofListActivity activity = Robolectric.buildActivity(ProofListActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Drains every intent started while the activity came up. The later null and ACTION_PICK
        // checks then see only what the sheet starts.
        while (shadowOf(activity).getNextStartedActivity() != null) { }

        activity.showPickActionSheet(false, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the click posted before the queue is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A fresh sheet is shown, because the cancel click above closed the first one.
        activity.showPickActionSheet(false, null);
        // Index 1 is the second row of the sheet's item list.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // If nothing was started, getNextStartedActivity returns null and this line throws instead
        // of failing the assertion.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
