/*
 * Handles the JSON reply to a forensics order request for ForensicsActivity. On code "OK", the
 * "data" string is parsed and its order, pricing, free quota and storage credential fields are
 * copied into activity fields. The three credentials are then passed to initOssClient before
 * uploadToOss is called, so the upload starts only after the client is set up. Failures and non-OK
 * codes end in toasts.
 */
package app.forensics;

import android.text.TextUtils;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.ui.activityforensics.ForensicsActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtils;
import com.norlalin.easy.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ForensicsResponseHandler extends JsonHttpResponseHandler {
    public final ForensicsActivity activity;

    public ForensicsResponseHandler(ForensicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        try {
            if (NetUtil.isNetworkConnected(activity)) {
                // If msg or code is missing, the catch block below shows a generic toast and
                // dismisses the loading indicator.
                LogUtil.d("onFailure: " + errorResponse.toString());
                String msg = errorResponse.getString("msg");
                String code = errorResponse.getString("code");
                ToastUtils.showCommonErrorToast(activity, "提交签名失败,请稍后重试", code, msg);
            } else {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.str_net_error));
            }
            activity.dismissLoading();
        } catch (Exception e) {
            // A null errorResponse also lands here, because of the toString call above. Loading is
            // still dismissed and a fixed toast is shown.
            e.printStackTrace();
            activity.dismissLoading();
            ToastUtils.showToast(activity, "提交签名失败,请稍后重试");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            // 响应中含有访问密钥，只记录状态码
            LogUtil.e("----------- " + response.optString("code"));
            activity.dismissLoading();
            String msg = response.getString("msg");
            String code = response.getString("code");
            if ("OK".equals(code)) {
                // orderJson keeps the raw data string on the activity. It is null when "data" is
                // missing, which skips the block below.
                activity.orderJson = response.optString("data", null);
                if (!TextUtils.isEmpty(activity.orderJson)) {
                    JSONObject object = new JSONObject(activity.orderJson);
                    // optString with a null fallback yields null for missing keys. For example, a
                    // reply without "price" leaves uploadStatus null.
                    activity.pendingOrder = object.optString("order_number", null);
                    activity.uploadStatus = object.optString("price", null);
                    activity.fileSizeText = object.optString("file_size", null);
                    activity.ossEndpoint = object.optString("fix_file_price", null);
                    activity.dialogTitle = object.optString("elements_unit_price", null);
                    // optInt gives 0 when "free_fix_count" is missing or not a number.
                    activity.retryCount = object.optInt("free_fix_count");
                    // Without a fallback, optString gives an empty string for a missing
                    // "free_space" rather than null.
                    activity.FREE_SPACE_MB = object.optString("free_space");
                    activity.accessKeyId = object.optString("access_keyid", null);
                    activity.accessKeySecret = object.optString("access_keysercret", null);
                    activity.stsToken = object.optString("sts_token", null);
                    activity.orderNumber = activity.pendingOrder;
                    // initOssClient is called before uploadToOss, with the credentials just read.
                    activity.initOssClient(activity.accessKeyId, activity.accessKeySecret, activity.stsToken);
                    activity.uploadToOss();
                }
            } else {
                ToastUtils.showCommonErrorToast(activity, "提交签名失败,请稍后重试", code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing "msg" or "code" throws in getString, so the user sees this fixed text
            // instead of the server message.
            ToastUtils.showToast(activity, "提交签名失败,请稍后重试");
        }
    }
}
