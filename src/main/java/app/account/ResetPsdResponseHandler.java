/*
 * Handles the JSON reply to ResetPsdActivity's password-reset request. On code OK it shows the
 * server's msg, opens LoginActivity and finishes the reset screen. Other codes show msg, and a
 * failed request shows a generic network-error toast. Loading is dismissed in every outcome.
 */
package app.account;

import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.ui.LoginActivity;
import com.renbevex.czy.yasea.ui.ResetPsdActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPsdResponseHandler extends JsonHttpResponseHandler {

    public final ResetPsdActivity activity;

    public ResetPsdResponseHandler(ResetPsdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        activity.dismissLoading();
        ToastUtil.showShort(activity, "网络请求失败，请稍后重试");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        activity.dismissLoading();
        try {
            LogUtil.e("-----------" + response.toString());
            activity.dismissLoading();
            // Both fields are read before the branch, so a reply missing either one lands in the
            // catch with no toast and no navigation.
            String msg = response.getString("msg");
            String code = response.getString("code");
            if ("OK".equals(code)) {
                ToastUtils.shortShow(activity, msg);
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                // Finishing removes the reset screen from the back stack, so Back from the login
                // screen does not return to it.
                activity.finish();
            } else {
                ToastUtil.showShort(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
