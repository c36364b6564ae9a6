/*
 * Files one photo as evidence and settles its free order through the payment result path to get a
 * fix_id. It then opens PdfViewActivity on that fix_id and checks that the report opens as a
 * one-page document whose reader view is the root container's first child.
 */
package com.renbevex.czy.ui.activityforensics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static testing.MainLooper.idleUntil;

import android.content.Intent;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.norlalin.easy.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.AppConfig;
import server.Client;

/** The report screen (ForensicsActivity / ForensicsDetailActivity → PdfViewActivity) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest {

    @Test
    public void showsThePagesOfAPaidRecordsReport() throws Exception {
        Client c = Client.user();
        byte[] file = "photo".getBytes(StandardCharsets.UTF_8);
        // The order number from the upload is needed to query the order's payment result.
        String order = c.addEvidence(c.face(), "a.jpg", file, Client.sha256(file)).getAsJsonObject("data")
                .get("order_number").getAsString();
        JsonObject paid = c.get(AppConfig.alipayResultPath + order + "/").getAsJsonObject("data"); // a free order settles
        c.signInApp(RuntimeEnvironment.getApplication());

        PdfViewActivity activity = Robolectric.buildActivity(PdfViewActivity.class,
                new Intent().putExtra("fix_id", paid.get("fix_id").getAsString())).setup().get();
        // readerView is filled asynchronously, so the page count is read only after it is set.
        idleUntil(() -> activity.readerView != null);

        assertEquals(1, activity.muPdfCore.countPages());
        // assertSame requires the very same view instance in root_pdf_view, not merely an equal
        // one.
        assertSame(activity.readerView, ((FrameLayout) activity.findViewById(R.id.root_pdf_view)).getChildAt(0));
    }
}
