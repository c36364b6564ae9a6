/*
 * Handles the JSON reply to the forgot-password request made from ForgetPsdActivity. It clears the
 * activity's loading indicator, then either opens FaceLoginActivity with the user's identity or
 * shows the server's message as a toast.
 */
package app.account;

import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.yasea.ui.ForgetPsdActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the calling activity so each callback can dismiss its loading state, read its userName and
 * idCard fields and start the next screen.
 */
public class ForgetPsdResponseHandler extends JsonHttpResponseHandler {

    public final ForgetPsdActivity activity;

    public ForgetPsdResponseHandler(ForgetPsdActivity forgetPsdActivity) {
        activity = forgetPsdActivity;
    }

    /**
     * String concatenation prints a null errorResponse as the text null instead of throwing, so
     * the log line is reached even without a body.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        activity.dismissLoading();
        LogUtil.d("onFailure: " + errorResponse);
        ToastUtil.showShort(activity, "网络请求失败，请稍后重试");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Loading is dismissed on success and on failure; onFailure also logs and shows a toast.
        activity.dismissLoading();
        try {
            LogUtil.e("-----------" + response.toString());
            activity.dismissLoading();
            // getString throws JSONException when msg or code is absent, which skips both
            // navigation and toast and only prints the stack trace.
            String msg = response.getString("msg");
            String code = response.getString("code");
            // Only the exact code OK moves on to face login; any other code shows the server's
            // msg.
            if ("OK".equals(code)) {
                // The next screen receives the activity's userName and idCard values under extra
                // keys of the same names.
                Intent intent = new Intent(activity, FaceLoginActivity.class);
                intent.putExtra("userName", activity.userName);
                intent.putExtra("idCard", activity.idCard);
                activity.startActivity(intent);
            } else {
                ToastUtil.showShort(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
