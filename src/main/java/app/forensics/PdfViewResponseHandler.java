/*
 * Handles the JSON reply to a report request for PdfViewActivity. Loading is dismissed first on
 * both success and failure. On code "OK" with non-empty data, the report_url and bqzsUrl values
 * are stored on the activity and the static showReport displays them.
 */
package app.forensics;

import android.text.TextUtils;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.ui.activityforensics.PdfViewActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.norlalin.easy.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class PdfViewResponseHandler extends JsonHttpResponseHandler {

    public final PdfViewActivity activity;

    public PdfViewResponseHandler(PdfViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the HTTP status code is used here, passed as both the code and the message of the error
     * toast. The error body is ignored.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        activity.dismissLoading();
        try {
            LogUtil.d("statusCode: " + statusCode);
            if (NetUtil.isNetworkConnected(activity)) {
                ToastUtils.showCommonErrorToast(activity, "提交签名失败,请稍后重试", statusCode + "", statusCode + "");
            } else {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.str_net_error));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        activity.dismissLoading();
        LogUtil.e("---------" + response.toString());
        try {
            String msg = response.getString("msg");
            String code = response.getString("code");
            // Any code other than "OK" shows the server's msg in a short toast.
            if ("OK".equals(code)) {

                String resResult = response.optString("data", null);
                if (!TextUtils.isEmpty(resResult)) {
                    JSONObject object = new JSONObject(resResult);
                    activity.reportUrl = object.optString("report_url", null);
                    // A missing key gives null for either URL. showReport is still called.
                    activity.bqzsUrl = object.optString("bqzsUrl", null);
                    PdfViewActivity.showReport(activity);
                }
            } else {
                ToastUtil.showShort(activity, msg);
            }
        } catch (Exception e) {
            // A missing "msg" or "code" ends here with a generic toast.
            e.printStackTrace();
            ToastUtils.showToast(activity, "网络请求失败，请稍后重试");
        }

    }
}
