/*
 * Handles the reply to the verification-code request on UpdatePhoneActivity. A model with code
 * "OK" starts the activity's resend countdown. In every other case it shows a toast: the server's
 * code and message, a generic unknown-error text, or a timeout text when the device is offline.
 * Every path dismisses the loading indicator.
 */
package app.mine;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.ui.activitymy.UpdatePhoneActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;

import app.http2.ResultCallback;

/**
 * 更换手机验证码回调
 */
public class UpdatePhoneCallback extends ResultCallback {

    public final UpdatePhoneActivity activity;
    
    public UpdatePhoneCallback(UpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRejected(Object object) {
        activity.dismissLoading();
        BaseModel rejectModel = (BaseModel) object;
        // A null rejection shows the unknown-error toast and returns before getMsg is read.
        if (rejectModel == null) {
            ToastUtils.showToast(activity, "登录失败,请稍后重试,未知错误");
            return;
        }
        if (NetUtil.isNetworkConnected(activity)) {
            if (!StringUtils.isEmptyOrNullStr(rejectModel.getMsg())) {
                ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", rejectModel.getCode(), rejectModel.getMsg());
            } else {
                ToastUtils.showToast(activity, "登录失败,请稍后重试,未知错误");
            }
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }

    @Override
    public void onSuccess(Object object) {
        LoginBackModel loginBackModel = (LoginBackModel) object;
        activity.dismissLoading();
        if (loginBackModel != null && loginBackModel.getCode().equals("OK")) {
            // The countdown widget is changed inside runOnUiThread, so the update runs on the main
            // thread whichever thread delivers this callback.
            activity.runOnUiThread(() -> {
                activity.registerTime.setStartCountDownText("验证码已发送");
                activity.registerTime.setStopCountDownColor("重新获取验证码");
                // The total is 60 * 1000 = 60,000 ms with a 1,000 ms step, which makes about 60
                // ticks.
                activity.registerTime.startCountDown(60 * 1000, 1000);
            });
        } else if (loginBackModel == null) {
            ToastUtils.showToast(activity, "登录失败,请稍后重试,未知错误");
        } else {
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", loginBackModel.getCode(), loginBackModel.getMsg());
        }
    }

    @Override
    public void onError(ResultModule errorModule) {
        if (NetUtil.isNetworkConnected(activity)) {
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", errorModule.code + "", errorModule.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
        // In this method the loading indicator is dismissed after the toast, the reverse of the
        // order used in the other two methods.
        activity.dismissLoading();
    }
}
