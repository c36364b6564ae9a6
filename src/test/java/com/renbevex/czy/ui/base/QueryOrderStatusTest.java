/*
 * Creates an order on the stub server by adding one small piece of evidence, signs the same user
 * into the app and asks ProofListActivity.queryOrderStatus about that order twice, first with the
 * flag false and then true. The anonymous StringPairListener logs which of its two callbacks fired
 * and with what status. The ordered log shows that the flag picks the callback.
 */
package com.renbevex.czy.ui.base;

import static org.junit.Assert.assertEquals;
import static testing.MainLooper.idleUntil;

import com.google.gson.JsonObject;
import com.renbevex.czy.ui.activityproof.ProofListActivity;
import com.renbevex.czy.yasea.ui.BaseActivity.StringPairListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Client;

/** The pay-result query answers through the listener method of the channel that was asked. */
@RunWith(RobolectricTestRunner.class)
public class QueryOrderStatusTest {

    @Test
    public void alipayAnswersOnOrderStatusAndWechatOnWxOrderStatus() throws Exception {
        Client c = Client.user();
        byte[] file = "photo".getBytes(StandardCharsets.UTF_8);
        // addEvidence takes the face data, a file name, the bytes and their SHA-256. The order
        // record is read from the reply's data object, and its order_number is what both queries
        // use.
        JsonObject order = c.addEvidence(c.face(), "a.jpg", file, Client.sha256(file)).getAsJsonObject("data");
        c.signInApp(RuntimeEnvironment.getApplication());
        ProofListActivity activity = Robolectric.buildActivity(ProofListActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        StringPairListener listener = new StringPairListener() {
            @Override
            public void onOrderStatus(String status, String fixId) {
                calls.add("alipay " + status);
            }

            @Override
            public void onWxOrderStatus(String status, String fixId) {
                calls.add("wechat " + status);
            }
        };
        String number = order.get("order_number").getAsString();

        activity.queryOrderStatus(listener, number, false); // a free order: the query settles it
        // Each answer arrives asynchronously, so the test waits for the log to grow by one before
        // sending the next query. This keeps the two entries in call order.
        idleUntil(() -> calls.size() == 1);
        activity.queryOrderStatus(listener, number, true);
        idleUntil(() -> calls.size() == 2);

        // Both callbacks receive the same status string for the one order. Only the prefix that
        // each callback adds tells them apart.
        assertEquals("[alipay 已支付, wechat 已支付]", calls.toString());
    }
}
