/*
 * Runs an Alipay payV2 call on a separate thread and sends the resulting map back through a
 * Handler.
 */
package app.api.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public final class AlipayTask extends Thread {


    public final Activity activity;
    public final String orderInfo;
    public final Handler handler;

    public AlipayTask(Activity activity, String orderInfo, Handler handler) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);
        // payV2 blocks until the payment flow ends, so it runs on this thread instead of the
        // caller's; true asks the SDK to show its loading view.
        Map<String, String> result = alipay.payV2(orderInfo, true);

        Message msg = new Message();
        // what 1 tells the Handler that obj holds the Alipay result map.
        msg.what = 1;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
