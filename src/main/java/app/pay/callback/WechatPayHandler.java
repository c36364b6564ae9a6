/*
 * Handles the JSON reply of a payment query for a BaseActivity. An "OK" code with data is copied
 * field by field into a PayReq and handed to the activity's sendWxPayRequest. "ORDER_IS_PAID" and
 * "ORDER_NOT_PAY" post messages to the shared Handler, while other codes show the server message.
 * Failures dismiss loading and toast either the status code and body or, when offline, a timeout
 * message.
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
import com.tencent.mm.sdk.modelpay.PayReq;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class WechatPayHandler extends JsonHttpResponseHandler {
    public final BaseActivity activity;
    public final Handler handler;

    public WechatPayHandler(BaseActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        activity.dismissLoading();
        // The error toast's detail is the HTTP status as text plus the body via String.valueOf, so
        // a null body shows as "null".
        if (NetUtil.isNetworkConnected(activity)) {
            ToastUtils.showCommonErrorToast(activity, "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", statusCode + "", String.valueOf(errorResponse));
        } else
            ToastUtils.showToast(activity, "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject rs) {
        try {
            LogUtil.e("-------toPay----" + rs.toString());
            activity.dismissLoading();
            // getString throws when msg or code is missing; the catch below reports a failure to
            // the user.
            final String msg = rs.getString("msg");
            final String code = rs.getString("code");
            if ("OK".equals(code)) {
                final String dataJson = rs.optString("data", null);
                // An absent or empty data string skips the branch, leaving the OK reply with no
                // visible effect.
                if (!TextUtils.isEmpty(dataJson)) {
                    final JSONObject data = new JSONObject(dataJson);
                    final String appId = data.optString("appId", null);
                    final String timeStamp = data.optString("timeStamp", null);
                    final String nonceStr = data.optString("nonceStr", null);
                    // The JSON key is package, a reserved word in Java, hence the local name pack;
                    // each missing key leaves its request field null.
                    final String pack = data.optString("package", null);
                    final String partnerId = data.optString("partnerId", null);
                    final String prepayId = data.optString("prepay_id", null);
                    // When paySign is absent the literal "MD5" is sent as the sign; when it is
                    // present its value is used.
                    final String sign = data.has("paySign") ? data.optString("paySign", null) : "MD5";

                    PayReq payRequest = new PayReq();
                    payRequest.appId = appId;
                    payRequest.partnerId = partnerId;
                    payRequest.prepayId = prepayId;
                    payRequest.packageValue = pack;
                    payRequest.nonceStr = nonceStr;
                    payRequest.timeStamp = timeStamp;
                    payRequest.sign = sign;

                    // Sending is left to the activity; this handler only builds the request.
                    activity.sendWxPayRequest(payRequest);
                }
            } else if ("ORDER_IS_PAID".equals(code)) {
                final String dataJson = rs.optString("data", null);
                if (!TextUtils.isEmpty(dataJson)) {
                    final JSONObject data = new JSONObject(dataJson);
                    final String id = data.optString("fix_id", null);
                    final Message msgrs = new Message();
                    // The order's fix_id goes to the Handler as obj with what 3; the unpaid case
                    // below sends what 4 with no payload.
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
