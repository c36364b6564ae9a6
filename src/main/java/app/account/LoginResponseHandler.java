/*
 * Routes the outcome of a request issued by LoginActivity through ResultCallback's three
 * callbacks: onSuccess gets a LoginBackModel, onRejected a BaseModel, and onError a ResultModule.
 * A reply with code OK starts the activity's countdown on registerTime. Every other outcome shows
 * a toast, choosing between the server's code and msg, a generic unknown-error text, or a timeout
 * text when the device has no network connection. Each callback dismisses the activity's loading
 * indicator.
 */
package app.account;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.renbevex.czy.yasea.ui.LoginActivity;

import app.http2.ResultCallback;

public class LoginResponseHandler extends ResultCallback {

    public final LoginActivity activity;

    public LoginResponseHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // A null result passes the cast and is handled by the back == null branch below.
        LoginBackModel back = (LoginBackModel) result;
        activity.dismissLoading();
        // Null is tested first so getCode is never called on a missing result.
        if (back != null && back.getCode().equals("OK")) {
            // The countdown updates views, so its changes are posted to the UI thread.
            activity.runOnUiThread(() -> {
                activity.registerTime.setStartCountDownText("验证码已发送");
                activity.registerTime.setStopCountDownColor("重新获取验证码");
                // 60000 and 1000 are millisecond values: a one-minute wait counted in one-second
                // steps before the resend label appears.
                activity.registerTime.startCountDown(60000, 1000);
            });
        } else if (back == null) {
            ToastUtils.showToast(activity, "登录失败,请稍后重试,未知错误");
        } else {
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", back.getCode(), back.getMsg());
        }
    }

    @Override
    public void onRejected(Object result) {
        activity.dismissLoading();
        BaseModel model = (BaseModel) result;
        if (model != null) {
            // Connectivity decides the wording: online, a non-empty msg is shown with its code;
            // offline, the failure is reported as a timeout whatever the model holds.
            if (NetUtil.isNetworkConnected(activity)) {
                if (!StringUtils.isEmptyOrNullStr(model.getMsg())) {
                    ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", model.getCode(), model.getMsg());
                } else {
                    ToastUtils.showToast(activity, "登录失败,请稍后重试,未知错误");
                }
            } else {
                ToastUtils.showToast(activity, "网络超时，请稍后重试");
            }
        } else {
            ToastUtils.showToast(activity, "登录失败,请稍后重试,未知错误");
        }
    }

    @Override
    public void onError(ResultModule resultModule) {
        if (NetUtil.isNetworkConnected(activity)) {
            // The int code is joined with an empty string to pass it as a String; here loading is
            // dismissed after the toast rather than before.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
        activity.dismissLoading();
    }
}
