/*
 * Shows the profile saved in preferences (name, ID number, phone, sex and birthday) under a titled
 * nav bar, without any network call.
 */
package com.renbevex.czy.ui.activitymy;

import android.widget.TextView;

import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.norlalin.easy.R;

/**
 * 个人中心：登录时保存的用户资料
 */
public class PersonalActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("个人中心");
        navBar.hideRight();
    }

    /**
     * Fills each row from values stored at login. A sex value other than 1 or 2 shows as an empty
     * string.
     */
    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_name)).setText(PreferenceUtils.getUsername(this));
        ((TextView) findViewById(R.id.tv_id_card)).setText(PreferenceUtils.getIdCardNumber(this));
        ((TextView) findViewById(R.id.tv_phone)).setText(PreferenceUtils.getPhoneNumber(this));
        // 性别：1 男，2 女
        int sex = PreferenceUtils.getSex(this);
        ((TextView) findViewById(R.id.tv_sex)).setText(sex == 1 ? "男" : sex == 2 ? "女" : "");
        ((TextView) findViewById(R.id.tv_birthday)).setText(PreferenceUtils.getBirthday(this));
    }
}
