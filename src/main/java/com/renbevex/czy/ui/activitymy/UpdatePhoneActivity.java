/*
 * Changes the account phone number in three steps. A code is sent to the typed number, the user
 * enters the code and passes face verification, and only then is the new number posted with the
 * code. On success the number is saved to preferences and the screen closes; on failure an error
 * toast appears and the stored number stays as it was.
 */
package com.renbevex.czy.ui.activitymy;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.widget.CountDownTimerButton;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;
import app.mine.UpdatePhoneCallback;

import java.util.LinkedHashMap;

/**
 * 更换手机号：新号码收验证码，人脸核验通过后提交
 */
public class UpdatePhoneActivity extends BaseActivity {
    /**
     * Request code for the face verification screen. onActivityResult matches it together with
     * result code 0 and non-null data.
     */
    public static final int REQUEST_FACE = 1;
    public EditText phoneEdit;
    public EditText codeEdit;
    public CountDownTimerButton registerTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("更换手机号");
        navBar.hideRight();
        phoneEdit = findViewById(R.id.ed_phone);
        codeEdit = findViewById(R.id.et_phone_code);
        registerTime = findViewById(R.id.tv_get_code);
        registerTime.setOnClickListener(v -> sendCode());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // Both fields must be filled before verification starts, because updatePhone posts
            // them as they stand once verification returns.
            if (TextUtils.isEmpty(phoneEdit.getText()) || TextUtils.isEmpty(codeEdit.getText())) {
                ToastUtils.showToast(this, "请输入新手机号和验证码");
                return;
            }
            // 人脸核验通过时 FaceLoginActivity 以结果码 0 带回数据
            Intent intent = new Intent(this, FaceLoginActivity.class);
            intent.putExtra("updatePhone", true);
            startActivityForResult(intent, REQUEST_FACE);
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Shows the loading dialog, then sends a GET to the send-code path with the number as a query
     * parameter, and UpdatePhoneCallback handles the response. If building or sending throws, the
     * message is toasted and the dialog closed.
     */
    public void sendCode() {
        try {
            showDefaultLoading();
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.url = AppConfig.sendCodePath + "?phone_number=" + phoneEdit.getText();
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = LoginBackModel.class;
            new HttpRequestDispatcher(this).send(option, new UpdatePhoneCallback(this));
        } catch (Exception e) {
            ToastUtils.showToast(this, "" + e.getMessage());
            dismissLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is also RESULT_CANCELED, the code a back press returns, normally without
        // data. The non-null data check is therefore what separates a pass from a cancel.
        if (requestCode == REQUEST_FACE && resultCode == 0 && data != null) {
            updatePhone();
        }
    }

    public void updatePhone() {
        // The number is read once, so the value saved on success is the one that was posted.
        final String phone = phoneEdit.getText().toString();
        try {
            showDefaultLoading();
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.url = AppConfig.updatePhonePath;
            option.reqType = RequestOption.ReqType.POST;
            option.responseClass = LoginBackModel.class;
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("phone_number", phone);
            params.put("verify_code", codeEdit.getText().toString());
            option.params = params;
            // Every outcome closes the loading dialog first. Success stores the new number and
            // finishes. A rejection shows the server's code and message, and a transport error
            // shows the error code and message.
            new HttpRequestDispatcher(this).send(option, new ResultCallback() {
                @Override
                public void onSuccess(Object model) {
                    dismissLoading();
                    PreferenceUtils.savePhoneNumber(UpdatePhoneActivity.this, phone);
                    ToastUtils.showToast(UpdatePhoneActivity.this, "手机号已更换");
                    finish();
                }

                @Override
                public void onRejected(Object model) {
                    dismissLoading();
                    BaseModel error = (BaseModel) model;
                    ToastUtils.showCommonErrorToast(UpdatePhoneActivity.this, "更换失败", error.getCode(), error.getMsg());
                }

                @Override
                public void onError(ResultModule error) {
                    dismissLoading();
                    ToastUtils.showCommonErrorToast(UpdatePhoneActivity.this, "更换失败", error.code + "", error.msg);
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast(this, "" + e.getMessage());
            dismissLoading();
        }
    }
}
