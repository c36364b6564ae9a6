/*
 * Lets a user set a new password. The layout's two fields are bound, checked on submit, and then
 * sent in a POST to the reset-password endpoint along with the stored user id and a stored reset
 * token. initData must load the login preferences before a submit, because the request reads the
 * UID from them. A reply coded OK opens the login screen and closes this one. Any other reply,
 * rejection or error shows a toast, and the wording depends on whether the device has a network.
 */
package com.renbevex.czy.ui.activitymy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.CommonUtils;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.renbevex.czy.yasea.ui.LoginActivity;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;
import app.toast.ToastManager;

import java.util.LinkedHashMap;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity {
    /**
     * Filled from the two fields on each submit and read again by requestUpdatePassword when it
     * builds the request parameters.
     */
    public String newPassword;
    public String confirmPassword;
    @BindView(R.id.edit_new_update_pw)
    public EditText mEtNewPw;
    @BindView(R.id.edit_new_sure_update_pw)
    public EditText mEtNewSurePw;
    /**
     * Set in initData from the DATA_LOGIN store and required by requestUpdatePassword, which reads
     * the UID from it.
     */
    public SharedPreferences loginPrefs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void initView() {
        // Binds both password fields and routes taps on the submit view to onSubmit through the
        // generated binding class; the fields stay null until this runs.
        ButterKnife.bind(this);
        NavBar navBar = new NavBar(this);
        navBar.setTitle("");
        navBar.hideRight();
    }

    @OnClick({R.id.tv_submit})
    public void onSubmit(View view) {
        newPassword = mEtNewPw.getText().toString();
        confirmPassword = mEtNewSurePw.getText().toString();
        // The checks run in order and stop at the first failure: an empty or invalid new password,
        // then the same for the confirmation, then a mismatch. Because TextUtils.isEmpty is tested
        // first, isPassWord never sees an empty string.
        if (TextUtils.isEmpty(newPassword) || !CommonUtils.isPassWord(newPassword)) {
            ToastManager.getInstance(UpdatePwdActivity.this).show("新密码至少由6位数字和字母大小写组成", null);
            return;
        }
        if (TextUtils.isEmpty(confirmPassword) || !CommonUtils.isPassWord(confirmPassword)) {
            ToastManager.getInstance(UpdatePwdActivity.this).show("确认密码为6位数字和字母大小写组成", null);
            return;
        }
        // Both values have already passed the format check, so this only catches two well-formed
        // entries that differ.
        if (!newPassword.equals(confirmPassword)) {
            ToastManager.getInstance(UpdatePwdActivity.this).show("", null);
            return;
        } else {
            requestUpdatePassword();
        }
    }

    @Override
    public void initData() {
        // Opens the same DATA_LOGIN store that holds the UID sent with the reset request.
        loginPrefs = getSharedPreferences("DATA_LOGIN", MODE_MULTI_PROCESS);
    }

    public void requestUpdatePassword() {
        try {
            showDefaultLoading();
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.url = AppConfig.resetPasswordPath;
            option.reqType = RequestOption.ReqType.POST;
            option.responseClass = LoginBackModel.class;
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("password", newPassword);
            params.put("check_password", confirmPassword);
            // getString returns null when no UID is stored, and that null is then put into the
            // parameter map.
            params.put("uid", loginPrefs.getString("UID", null));
            // The reset token is read through PreferenceUtils.getFaceToken at the moment of the
            // request.
            params.put("reset_password_token", PreferenceUtils.getFaceToken(this));
            option.params = params;
            HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
            dispatcher.send(option, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The dispatcher was given LoginBackModel as responseClass, so the response is
                    // cast to that type.
                    LoginBackModel model = (LoginBackModel) response;
                    dismissLoading();
                    // Only the exact code "OK" counts as success. Success opens the login screen,
                    // and finish() removes this screen from the back stack. Any other code shows
                    // the server's code and message.
                    if (model.getCode().equals("OK")){
                        ToastUtils.showCommonErrorToast(UpdatePwdActivity.this, "", model.getCode(), "");
                        Intent intent = new Intent(UpdatePwdActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        ToastUtils.showCommonErrorToast(UpdatePwdActivity.this, "", model.getCode(), model.getMsg());
                    }

                }

                @Override
                public void onRejected(Object reason) {
                    dismissLoading();
                    BaseModel model = (BaseModel) reason;
                    // A rejection without a model gets a generic toast. Otherwise the wording
                    // depends on connectivity and on whether the server sent a message.
                    if (model == null) {
                        ToastUtils.showToast(UpdatePwdActivity.this, "");
                    } else {
                        if(NetUtil.isNetworkConnected(UpdatePwdActivity.this)){
                            if(StringUtils.isEmptyOrNullStr(model.getMsg())){
                                ToastUtils.showToast(UpdatePwdActivity.this, "");
                            }else{
                                ToastUtils.showCommonErrorToast(UpdatePwdActivity.this, "", model.getCode(), model.getMsg());
                            }
                        }else{
                            ToastUtils.showToast(UpdatePwdActivity.this, "网络超时，请稍后重试");
                        }
                    }
                }

                @Override
                public void onError(ResultModule resultModule) {
                    // The expression resultModule.code + "" turns the code into a string for the
                    // toast. Loading is dismissed after the toast in both branches.
                    if(NetUtil.isNetworkConnected(UpdatePwdActivity.this)){
                        ToastUtils.showCommonErrorToast(UpdatePwdActivity.this,
                                "",
                                resultModule.code + "",
                                resultModule.msg);
                    }else{
                        ToastUtils.showToast(UpdatePwdActivity.this, "网络超时，请稍后重试");
                    }
                    dismissLoading();
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request shows its message and clears the
            // loading indicator opened at the start.
            ToastUtils.showToast(UpdatePwdActivity.this, "" + e.getMessage());
            dismissLoading();
        }
    }
}
