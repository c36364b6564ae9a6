// Stand-in for the Alipay SDK's PayTask (not served here; the real AAR would clash with the first
// commit's com.alipay.apmobilesecuritysdk.f.a). A billing stand-in: no Alipay app or server can be
// reached, so every payment ends unpaid, as when the user leaves the cashier. Only a test may set
// paidForTest to get a paid answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set by tests only: no app code writes it. */
    public static volatile boolean paidForTest;

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks like the real call and answers with the result map: resultStatus, result and memo.
     * 6001 is the status of a payment the user cancelled, 9000 that of a paid one.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", paidForTest ? orderInfo : "");
        result.put("memo", paidForTest ? "" : "用户中途取消");
        return result;
    }
}
