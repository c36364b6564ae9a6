/*
 * Reacts to the result of a login request made from MainActivity. A LoginBackModel with code "OK"
 * binds the push account to the returned uid on the UI thread and stores birth date and gender in
 * preferences, while a null model or any other code falls back to MainActivity.callAutoLogin.
 * Rejections and errors show toasts chosen by network state, and a rejection coded
 * USER_NOT_LOGGED_IN that carries a message also navigates to login.
 */
package app.login;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;

import app.http2.ResultCallback;

public class MainLoginResponseHandler extends ResultCallback {

    public final MainActivity mainActivity;

    public MainLoginResponseHandler(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSuccess(Object result) {
        LoginBackModel resultModule = (LoginBackModel) result;
        if (resultModule == null || !resultModule.getCode().equals("OK")) {
            MainActivity.callAutoLogin(mainActivity);
        } else {
            // Only the push binding is posted to the UI thread; the preference writes run on the
            // calling thread and may finish before the binding runs.
            mainActivity.runOnUiThread(() -> MainActivity.bindPushAccountOf(mainActivity,resultModule.getData().getUid()));
            PreferenceUtils.saveBirthday(mainActivity, resultModule.getData().getBirth_date());
            PreferenceUtils.saveSex(mainActivity, resultModule.getData().getGender());
        }
    }

    @Override
    public void onRejected(Object o) {
        BaseModel model = (BaseModel)o;
        // Checks run null model first, then connectivity, then a non-empty msg; a rejection
        // without a message gets the generic toast even for USER_NOT_LOGGED_IN, so navigation
        // needs msg to be present.
        if(model == null){
            ToastUtils.showToast(mainActivity, "登录失败,请稍后重试,未知错误");
        } else if (NetUtil.isNetworkConnected(mainActivity)) {
            if (!StringUtils.isEmptyOrNullStr(model.getMsg())) {
                if("USER_NOT_LOGGED_IN".equals(model.getCode())){
                    MainActivity.callNavigateToLogin(mainActivity);
                }
                ToastUtils.showCommonErrorToast(mainActivity, "登录失败,请稍后重试", model.getCode(),model.getMsg());
            } else {
                ToastUtils.showToast(mainActivity, "登录失败,请稍后重试,未知错误");
            }
        } else {
            ToastUtils.showToast(mainActivity,  "网络超时，请稍后重试");
        }
    }

    @Override
    public void onError(ResultModule resultModule) {
        if (NetUtil.isNetworkConnected(mainActivity)) {
            // The code is joined with an empty string so a numeric code fits the string parameter.
            ToastUtils.showCommonErrorToast(mainActivity, "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
        } else {
            ToastUtils.showToast(mainActivity, "网络超时，请稍后重试");
        }
    }
}
