/*
 * Follows a received notarization application from the party's list through the face check to the
 * server. The applicant creates an application naming the party, and the party signs in. The test
 * then opens the received tab, lays its list out so the first row exists, and taps that row's
 * confirm text. The started face-check intent is built into FaceLoginActivity, whose own start of
 * the SDK screen is caught from the application's shadow. That screen is built, and the stub
 * server is told to pass the face for its cert token. Finally the party's problem codes and the
 * application's status are checked.
 */
package com.renbevex.czy.ui.activitymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.AppConfig;

import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;

import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.ui.adapter.MyIxbelioAdapter;
import com.renbevex.czy.yasea.system.CzyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Client;
import testing.PhoneDevice;

/** My notarizations (MyIxbelioActivity) against the stub server: a party confirms an application it received. */
@RunWith(RobolectricTestRunner.class)
public class MyIxbelioActivityTest {

    @Test
    public void aPartyConfirmsTheApplicationItReceivedThroughTheFaceCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Client applicant = Client.user(), party = Client.user();
        String uuid = applicant.applyWith(party);
        party.signInApp(app);
        CzyApp.launchCount = 1;
        PhoneDevice.withAuthService();

        MyIxbelioActivity mine = Robolectric.buildActivity(MyIxbelioActivity.class, new Intent().putExtra("type", "2")).setup().get();
        MyReceiveIxbelioFragment received = (MyReceiveIxbelioFragment) mine.tabFragments.get(1);
        idleUntil(() -> received.listAdapter.getItems().size() == 1);
        RecyclerView list = received.recyclerView;
        // RecyclerView makes no row views until it is measured and laid out, so without these two
        // calls the holder lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((MyIxbelioAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(0)).authText.performClick();

        Intent confirm = shadowOf(mine).getNextStartedActivity();
        assertEquals(FaceLoginActivity.class.getName(), confirm.getComponent().getClassName());
        FaceLoginActivity face = Robolectric.buildActivity(FaceLoginActivity.class, confirm).setup().get();
        Intent[] sdk = new Intent[1];
        // The array lets the lambda keep the intent once it is seen. Each poll takes the
        // application's next started activity off the queue, so an intent that was found must not
        // be read again.
        idleUntil(() -> sdk[0] != null || (sdk[0] = shadowOf(app).getNextStartedActivity()) != null);
        AuthRequestContent request = sdk[0].getExtras().getParcelable("authRequestContent");
        Robolectric.buildActivity(AuthEntryActivity.class, sdk[0]).setup();
        // Uses the cert token from the request the SDK intent carried, so the stub passes this
        // attempt.
        Client.passFaceOnceApplied(request.getCertToken());

        idleUntil(face::isFinishing);
        assertTrue(party.problemCodes().contains("10011")); // the SDK's own check ended at the licence refusal
        assertEquals("待提交", applicant.get(AppConfig.applyDetailPath + "?apply_uuid=" + uuid).getAsJsonObject("data")
                .get("status").getAsString()); // both parties confirmed
    }
}
