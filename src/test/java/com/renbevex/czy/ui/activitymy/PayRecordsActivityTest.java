/*
 * Checks that the pay-records screen lists the order made for an uploaded photo, and that tapping
 * that free order turns its status from 待支付 to 已支付. The photo is stored through the client before
 * sign-in and before the screen is built. The test idles the main looper until the rows are bound.
 */
package com.renbevex.czy.ui.activitymy;

import static org.junit.Assert.assertEquals;
import static testing.MainLooper.idleUntil;

import android.view.View;
import android.widget.TextView;

import com.norlalin.easy.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Client;

@RunWith(RobolectricTestRunner.class)
public class PayRecordsActivityTest {

    @Test
    public void listsTheUsersOrdersAndATapSettlesAFreeOne() throws Exception {
        Client user = Client.user();
        byte[] file = "photo".getBytes(StandardCharsets.UTF_8);
        user.addEvidence(user.face(), "a.jpg", file, Client.sha256(file)); // within the free quota: price 0
        user.signInApp(RuntimeEnvironment.getApplication());
        PayRecordsActivity records = Robolectric.buildActivity(PayRecordsActivity.class).setup().get();
        idleUntil(() -> records.mRecyclerView.getChildCount() == 2); // the order and the list's footer
        View row = records.mRecyclerView.getChildAt(0);
        assertEquals("电子数据存证 a.jpg", ((TextView) row.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());

        row.findViewById(R.id.layout_content).performClick();

        // The status is read from the current first child on each poll, not from the row view held
        // earlier.
        idleUntil(() -> "已支付".equals(((TextView) records.mRecyclerView.getChildAt(0).findViewById(R.id.tv_order_status)).getText().toString()));
    }
}
