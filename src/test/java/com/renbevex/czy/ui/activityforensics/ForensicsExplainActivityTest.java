/*
 * Signs in a user holding one 10486-byte evidence photo and opens ForensicsExplainActivity. Once
 * its count field is filled from the backend, the test checks all four summary texts: one record,
 * three free five-element slots with two left, a 20 MB free quota and 19.99 MB left.
 */
package com.renbevex.czy.ui.activityforensics;

import static org.junit.Assert.assertEquals;
import static testing.MainLooper.idleUntil;

import com.renbevex.czy.yasea.system.CzyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Client;

@RunWith(RobolectricTestRunner.class)
public class ForensicsExplainActivityTest {

    @Test
    public void showsTheCountsAndSpaceTheBackendComputes() throws Exception {
        CzyApp.launchCount = 1;
        Client user = Client.user();
        byte[] file = new byte[10486]; // 0.01 MB
        user.addEvidence(user.face(), "a.jpg", file, Client.sha256(file));
        user.signInApp(RuntimeEnvironment.getApplication());

        ForensicsExplainActivity explain = Robolectric.buildActivity(ForensicsExplainActivity.class).setup().get();

        // The texts fill asynchronously, so the main looper is idled until the first one is
        // non-empty before any of them is read.
        idleUntil(() -> explain.tvForensicsNumber.getText().length() > 0);
        assertEquals("已存证据数量：1条", explain.tvForensicsNumber.getText().toString());
        assertEquals("免费存五要素：3份，剩余2份", explain.tvForensicsFive.getText().toString());
        assertEquals("免费存证流量：20.0MB", explain.tvForensicsFree.getText().toString());
        assertEquals("剩余19.99MB", explain.tvResidue.getText().toString());
    }
}
