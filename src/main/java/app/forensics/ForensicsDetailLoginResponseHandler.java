/*
 * Reads a JSON reply that carries temporary storage credentials and, when code is "OK" and data is
 * non-empty, uses them to set up the activity's OSS client and start the original-file download.
 * The credentials are written to the activity's extraText1, extraText2 and extraText3 fields
 * before initOssClient reads them, and the download starts only after the client is set up.
 */
package app.forensics;

import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.ui.activityforensics.ForensicsDetailActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ForensicsDetailLoginResponseHandler extends JsonHttpResponseHandler {
    public final ForensicsDetailActivity activity;

    public ForensicsDetailLoginResponseHandler(ForensicsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
        // A missing msg or code throws JSONException, which is printed and reported to the user
        // with a short toast.
        try {
            // optString returns "" for a missing key, so this log line cannot throw, unlike the
            // getString calls below.
            LogUtil.e("-----------" + data.optString("code"));
            String msg = data.getString("msg");
            String code = data.getString("code");
            if ("OK".equals(code)) {
                // With the null fallback, a missing data key gives null, which TextUtils.isEmpty
                // treats as empty; code "OK" with no data then ends without any toast.
                String dataText = data.optString("data", null);
                if (!TextUtils.isEmpty(dataText)) {
                    // Temporary credentials for the storage client
                    JSONObject credentials = new JSONObject(dataText);
                    // A missing credential key becomes null rather than throwing.
                    activity.extraText1 = credentials.optString("access_keyid", null);
                    activity.extraText2 = credentials.optString("access_keysercret", null);
                    activity.extraText3 = credentials.optString("sts_token", null);
                    activity.initOssClient(activity.extraText1, activity.extraText2, activity.extraText3);
                    activity.downloadOriginalFile();
                    return;
                }
            } else {
                // A code other than "OK" shows the server's msg as a short toast.
                ToastUtil.showShort(activity, msg);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            ToastUtil.showShort(activity, "文件下载失败，请稍后重试");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject data) {
    }
}
