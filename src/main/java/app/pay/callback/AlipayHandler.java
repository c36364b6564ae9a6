/*
 * Handles the JSON reply of a payment query for a BaseActivity and routes it by the server's code
 * field. "OK" with data extracts pay_url, keeps its query part and starts an AlipayTask with the
 * shared Handler. "ORDER_IS_PAID" and "ORDER_NOT_PAY" post messages to that Handler, and any other
 * code shows the server message. Loading is dismissed on both success and failure.
 */
package app.pay.callback;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import app.api.pay.AlipayTask;

import org.json.JSONObject;

/*用于向服务器查询支付宝*/
public class AlipayHandler extends JsonHttpResponseHandler {
    public final BaseActivity activity;
    public final Handler handler;

    public AlipayHandler(BaseActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        activity.dismissLoading();

        // String.valueOf turns a null error body into the text "null" instead of throwing.
        if (NetUtil.isNetworkConnected(activity))
            ToastUtils.showCommonErrorToast(activity, "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", statusCode + "", String.valueOf(errorResponse));
        else
            ToastUtils.showToast(activity, "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject rs) {
        try {
            LogUtil.e("-------toPay----" + rs.toString());
            this.activity.dismissLoading();
            // A missing msg or code throws here and ends in the outer catch, which shows a toast.
            final String msg = rs.getString("msg");
            final String code = rs.getString("code");
            if ("OK".equals(code)) {
                // With a null fallback, an absent data field yields null and TextUtils.isEmpty
                // skips the branch, so an OK reply without data does nothing visible.
                final String dataJson = rs.optString("data", null);
                if (!TextUtils.isEmpty(dataJson)) {
                    final JSONObject jsrs = new JSONObject(dataJson);
                    String payUrl = jsrs.optString("pay_url", null);

                    // 获取支付宝的支付地址后，直接拿着然后去支付
                    try {
                        // Keeps only what follows the first question mark: "x?a=1&b=2" becomes
                        // "a=1&b=2". With no question mark, index 1 throws, the catch logs it, and
                        // payUrl keeps its full value.
                        payUrl = payUrl.split("\\?")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A failure while creating or starting the task is logged, not shown to the
                    // user.
                    try {
                        AlipayTask alipayTask = new AlipayTask(activity, payUrl, handler);
                        alipayTask.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.put("Alipay", "ex:" + e.getMessage());
                    }
                }
            } else if ("ORDER_IS_PAID".equals(code)) {
                final String dataJson = rs.optString("data", null);
                if (!TextUtils.isEmpty(dataJson)) {
                    final JSONObject data = new JSONObject(dataJson);
                    final String id = data.optString("fix_id", null);
                    final Message msgrs = new Message();
                    // The paid order's fix_id travels to the Handler as obj with what set to 3;
                    // the unpaid case below sends what 4 with no payload.
                    msgrs.what = 3;
                    msgrs.obj = id;
                    handler.sendMessage(msgrs);
                }
            } else if ("ORDER_NOT_PAY".equals(code)) {
                final Message msgrs = new Message();
                msgrs.what = 4;
                handler.sendMessage(msgrs);
            } else {
                ToastUtil.showShort(activity, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(activity, "网络请求失败，请稍后重试");
        }

    }
}
