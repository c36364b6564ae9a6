/*
 * Checks ResultReporter in two ways. First, its two report calls must broadcast an
 * AuthResultContent under separate actions through the LocalBroadcastManager held in SdkContext.
 * Second, its field checks must accept or reject sample ID numbers and dates. The broadcast test
 * must install the manager before registering the receiver, and must idle the main looper before
 * it asserts.
 */
package cn.obdavio.sdk.wiiauth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultReporterTest {

    @Test
    public void idAndNiaResultsGoToTheirOwnActions() {
        // Installed before anything is sent, because the receiver is registered on this manager
        // and the test expects both reports to arrive on it.
        SdkContext.localBroadcastManager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(ResultReporter.ACTION_AUTH);
        filter.addAction(ResultReporter.ACTION_NIA_AUTH);
        SdkContext.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The result travels as a Parcelable extra under the key authResultContent. Each
                // delivery is flattened to "action retCode certToken", so one string comparison
                // covers all three.
                AuthResultContent result = intent.getParcelableExtra("authResultContent");
                received.add(intent.getAction() + " " + result.getRetCode() + " " + result.getCertToken());
            }
        }, filter);

        ResultReporter.reportResult("t1", 4102);
        ResultReporter.notifyResult("t2", 10000);
        // LocalBroadcastManager delivers through a main-thread handler, so nothing is received
        // until the looper is idled. The list then holds the two reports in send order.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertEquals(ResultReporter.ACTION_AUTH + " 4102 t1", received.get(0));
        assertEquals(ResultReporter.ACTION_NIA_AUTH + " 10000 t2", received.get(1));
    }

    @Test
    public void requestFieldRules() {
        // Expected: a trailing X passes in either letter case, the same digits ending in 1 fail,
        // and a 16-character number fails.
        assertTrue(ResultReporter.isValidIdNum("11010519491231002X"));
        assertTrue(ResultReporter.isValidIdNum("11010519491231002x"));
        assertFalse(ResultReporter.isValidIdNum("110105194912310021"));
        assertFalse(ResultReporter.isValidIdNum("1101051949123100"));
        // 2024 is a leap year, so its 29 February passes while 2023's fails. The same valid date
        // written with hyphens also fails.
        assertTrue(ResultReporter.isValidDate("20240229"));
        assertFalse(ResultReporter.isValidDate("20230229"));
        assertFalse(ResultReporter.isValidDate("2024-02-29"));
    }
}
