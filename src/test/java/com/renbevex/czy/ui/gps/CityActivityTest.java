/*
 * Opens CityActivity for a signed-in user who has face data on the stub server and waits for its
 * two cities to load and bind. It then taps the second row and checks that the activity finishes
 * with RESULT_OK and that row's name in the "name" extra.
 */
package com.renbevex.czy.ui.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renbevex.czy.yasea.system.CzyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Client;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Test
    public void returnsTheTappedCitysName() throws Exception {
        CzyApp.launchCount = 1;
        Client user = Client.user();
        user.face();
        user.signInApp(RuntimeEnvironment.getApplication());
        CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
        // Both conditions are needed. findViewHolderForAdapterPosition returns null until the list
        // has laid out that row, even when the data is already in the adapter.
        MainLooper.idleUntil(() -> activity.adapter.cities.size() == 2 && activity.recyclerView.findViewHolderForAdapterPosition(1) != null);

        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The expected name comes from the adapter's own data, so the check does not depend on
        // which city names the server returns.
        assertEquals(activity.adapter.cities.get(1).getName(), shadowOf(activity).getResultIntent().getStringExtra("name"));
    }
}
