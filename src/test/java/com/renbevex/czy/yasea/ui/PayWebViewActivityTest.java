/*
 * Builds PayWebViewActivity with launchCount set to 1 and checks that its web view last loaded the
 * activity's PAY_URL constant.
 */
package com.renbevex.czy.yasea.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.renbevex.czy.yasea.system.CzyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayWebViewActivityTest {

    @Test
    public void opensThePayPage() {
        CzyApp.launchCount = 1;
        PayWebViewActivity activity = Robolectric.buildActivity(PayWebViewActivity.class).setup().get();
        assertEquals(PayWebViewActivity.PAY_URL, shadowOf(activity.webView).getLastLoadedUrl());
    }
}
