/*
 * Settings menu with two entries. Changing the password goes through face verification first,
 * while changing the phone number opens UpdatePhoneActivity directly.
 */
package com.renbevex.czy.ui.activitymy;

import android.content.Intent;

import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.norlalin.easy.R;

/**
 * 设置：修改密码（先人脸核验，再进入 UpdatePwdActivity）、更换手机号
 */
public class SettingActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("设置");
        navBar.hideRight();
        // Passes the stored user name and ID number with the UpdatePwd flag. Verification is
        // started without waiting for a result, so FaceLoginActivity decides what follows a pass.
        findViewById(R.id.layout_update_pwd).setOnClickListener(v -> {
            Intent intent = new Intent(this, FaceLoginActivity.class);
            intent.putExtra("userName", PreferenceUtils.getUsername(this));
            intent.putExtra("idCard", PreferenceUtils.getIdCardNumber(this));
            intent.putExtra("UpdatePwd", true);
            startActivity(intent);
        });
        findViewById(R.id.layout_update_phone).setOnClickListener(v ->
                startActivity(new Intent(this, UpdatePhoneActivity.class)));
    }

    @Override
    public void initData() {

    }
}
