/*
 * Shows the saved user name and ID number with a real-name status, and lets an unverified user
 * start face verification. The submit button opens FaceLoginActivity for a result. When it returns
 * result code 4, the verified flag is saved to preferences and the status is redrawn, which hides
 * the button.
 */
package com.renbevex.czy.ui.activitymy;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.ToastUtils;
import com.norlalin.easy.R;

/**
 * 实名认证：人脸核验通过（FaceLoginActivity 返回结果码 4）即为已认证
 */
public class AuthenticationActivity extends BaseActivity {
    /**
     * Serves as both the request code and the result code that counts as verified.
     * onActivityResult checks only the result code.
     */
    public static final int RESULT_AUTHENTICATED = 4;
    public TextView nameText;
    public TextView idCardText;
    public TextView statusText;
    public TextView submitText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("实名认证");
        navBar.hideRight();
        nameText = findViewById(R.id.tv_name);
        idCardText = findViewById(R.id.tv_id_card);
        statusText = findViewById(R.id.tv_status);
        submitText = findViewById(R.id.tv_submit);
        submitText.setOnClickListener(v -> {
            Intent intent = new Intent(this, FaceLoginActivity.class);
            intent.putExtra("Authentication", true);
            startActivityForResult(intent, RESULT_AUTHENTICATED);
        });
    }

    @Override
    public void initData() {
        nameText.setText(PreferenceUtils.getUsername(this));
        idCardText.setText(PreferenceUtils.getIdCardNumber(this));
        showStatus();
    }

    /**
     * Reads the stored flag on every call, so a save made just before is reflected. A verified
     * user sees 已认证 and no submit button.
     */
    public void showStatus() {
        boolean authenticated = PreferenceUtils.getAuthentication(this);
        statusText.setText(authenticated ? "已认证" : "未认证");
        submitText.setVisibility(authenticated ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_AUTHENTICATED) {
            PreferenceUtils.saveAuthentication(this, true);
            showStatus();
            ToastUtils.showToast(this, "实名认证成功");
        }
    }
}
