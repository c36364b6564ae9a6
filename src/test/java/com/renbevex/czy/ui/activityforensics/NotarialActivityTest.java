/*
 * Signs a user in and opens NotarialActivity, which lists 深圳市's two offices, then picks 广州市 in
 * CityActivity and checks the list switches to its single office. It then opens that office's hall
 * screen and changes the office through NotarialActivity again. Finally it checks that the hall
 * list and the phone shown on the application screen follow the new office. tap waits for a bound
 * row before clicking it, and answer plays out one start-for-result round trip through a Chooser.
 */
package com.renbevex.czy.ui.activityforensics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norlalin.easy.R;
import com.renbevex.czy.ui.gps.CityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Client;

/** Choosing a notary office: the city choice lists that city's offices; changing the office on the hall screen. */
@RunWith(RobolectricTestRunner.class)
public class NotarialActivityTest {

    /**
     * Polls the main looper until the position has a bound holder, so taps on lists that load
     * asynchronously do not hit null.
     */
    static void tap(RecyclerView list, int position) throws Exception {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The activity's first started-for-result screen, built, run by choose, and its result handed back. */
    static void answer(Activity activity, Class<? extends Activity> screen, Chooser choose) throws Exception {
        // Takes the next pending start-for-result, so it must be called right after the tap that
        // opened the chooser.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(screen, request.intent).setup().get();
        choose.on(chooser);
        // The chooser's own result code and data are delivered back under the original request
        // intent.
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * Acts on the built chooser screen; it may throw because tap may.
     */
    interface Chooser {
        void on(Activity chooser) throws Exception;
    }

    @Test
    public void choosingGuangzhouListsItsOfficesAndTheHallScreenTakesTheNewOfficesPhone() throws Exception {
        Client user = Client.user();
        user.face();
        user.signInApp(RuntimeEnvironment.getApplication());
        NotarialActivity notarial = Robolectric.buildActivity(NotarialActivity.class).setup().get();
        idleUntil(() -> notarial.adapter.cities.size() == 2); // 深圳市's two offices

        notarial.findViewById(R.id.select_city).performClick();
        answer(notarial, CityActivity.class, city -> tap(((CityActivity) city).recyclerView, 1)); // 广州市
        idleUntil(() -> notarial.adapter.cities.size() == 1);
        assertEquals("广州市公证处", notarial.adapter.cities.get(0).getName());

        tap(notarial.recyclerView, 0);
        // Tapping an office starts the hall screen with a plain start, and that intent is used to
        // build NotarialOfficeActivity.
        NotarialOfficeActivity halls = Robolectric.buildActivity(NotarialOfficeActivity.class, shadowOf(notarial).getNextStartedActivity()).setup().get();
        // On the hall screen, the select_city view opens NotarialActivity for result to pick a
        // different office.
        halls.findViewById(R.id.select_city).performClick();
        answer(halls, NotarialActivity.class, office -> tap(((NotarialActivity) office).recyclerView, 1)); // 深圳市第二公证处
        // The wait checks the hall name as well as the count, because the old office's halls could
        // also give a single row.
        idleUntil(() -> halls.adapter.cities.size() == 1 && "南山办证大厅".equals(halls.adapter.cities.get(0).getName()));
        tap(halls.recyclerView, 0);

        Intent hall = shadowOf(halls).getNextStartedActivity();
        IxbelioActivity apply = Robolectric.buildActivity(IxbelioActivity.class, hall).setup().get();
        // endsWith lets the phone text carry a label in front of the number.
        assertTrue(apply.tvPhoneNumber.getText().toString().endsWith("0755-10000002"));
    }
}
