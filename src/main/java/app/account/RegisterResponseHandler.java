/*
 * Processes the outcome of RegisterActivity's request through ResultCallback's onSuccess,
 * onRejected and onError, using the same branches as LoginResponseHandler. A LoginBackModel whose
 * code is OK starts the one-minute resend countdown on the activity's registerTime. A null model,
 * a non-OK code, a rejection or an error each end in a toast, and every callback dismisses the
 * loading indicator. When there is no network connection, rejections and errors are reported as a
 * timeout instead of showing server details.
 */
package app.account;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.renbevex.czy.yasea.ui.RegisterActivity;

import app.http2.ResultCallback;

/**
 * Keeps the activity so callbacks can reach its loading indicator and its registerTime countdown.
 */
public class RegisterResponseHandler extends ResultCallback {

    public final RegisterActivity activity;

    public RegisterResponseHandler(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    public void onSuccess(Object result) {
        LoginBackModel back = (LoginBackModel) result;
        activity.dismissLoading();
        // The non-null check comes first so a missing result never reaches getCode.
        if (back != null && back.getCode().equals("OK")) {
            // 启动验证码倒计时
            activity.runOnUiThread(() -> {
                activity.registerTime.setStartCountDownText("验证码已发送");
                activity.registerTime.setStopCountDownColor("重新获取验证码");
                // The arguments are 60000 ms in total and a 1000 ms step, so the user waits one
                // minute before the resend text is shown.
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
        // A null model skips the connectivity check and goes straight to the unknown-error toast.
        BaseModel model = (BaseModel) result;
        if (model != null) {
            if (NetUtil.isNetworkConnected(activity)) {
                // An empty or null msg falls back to the generic unknown-error toast rather than
                // showing a blank server message.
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
        // The choice depends only on connectivity, not on resultModule's contents; offline, the
        // code and msg are not shown.
        if (NetUtil.isNetworkConnected(activity)) {
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
        activity.dismissLoading();
    }
}
