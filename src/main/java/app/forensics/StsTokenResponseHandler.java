/*
 * Handles the JSON reply that supplies upload credentials for PdfViewActivity. On code "OK" with
 * non-empty data, it stores the key id, secret and token, initialises the client with them and
 * then calls uploadFile. Any other code shows the server message. A JSON parse error shows a fixed
 * toast.
 */
package app.forensics;

import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.ui.activityforensics.PdfViewActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class StsTokenResponseHandler extends JsonHttpResponseHandler {

    public final PdfViewActivity activity;

    public StsTokenResponseHandler(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            // 响应中含有访问密钥，只记录状态码
            LogUtil.e("-----------" + response.optString("code"));
            // optString returns an empty string when "msg" is missing, so only a missing "code"
            // throws here.
            String msg = response.optString("msg");
            String code = response.getString("code");
            if ("OK".equals(code)) {

                String resResult = response.optString("data", null);
                if (!TextUtils.isEmpty(resResult)) {
                    JSONObject object = new JSONObject(resResult);
                    activity.accessKeyId = object.optString("access_keyid", null);
                    activity.accessKeySecret = object.optString("access_keysercret", null);
                    activity.stsToken = object.optString("sts_token", null);
                    // The client is initialised before uploadFile is called, using the values just
                    // stored.
                    activity.initOssClient(activity.accessKeyId, activity.accessKeySecret, activity.stsToken);
                    activity.uploadFile();
                }
            } else {
                ToastUtil.showShort(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showShort(activity, "获取上传凭证失败");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

    }
}
