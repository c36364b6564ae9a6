/*
 * A screen that lets a user set a new password. onCreate inflates the layout, binds the two
 * password fields and opens the DATA_LOGIN preferences. onNextClick validates the input and then
 * posts it to the reset-password path. It reads the uid, CSRF token and session id from the
 * preferences opened in onCreate, so a click depends on onCreate having run.
 * ResetPsdResponseHandler handles the server reply.
 */
package com.renbevex.czy.yasea.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.renbevex.czy.util.CommonUtils;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.account.ResetPsdResponseHandler;
import app.miveno.AgreementDialog;
import app.http2.ApiClient;
import app.toast.ToastManager;
import common.text.TextJoiner;

/**
 * 重置密码
 */
public class ResetPsdActivity extends BaseActivity {
    /**
     * Opened in onCreate and null before that; onNextClick reads every stored value through it.
     */
    public SharedPreferences preferences;

    @BindView(R.id.edit_new_psd)
    public EditText etNewPsd;
    @BindView(R.id.edit_new_psd_confirm)
    public EditText etNewPsdConfirm;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reset_password);
        NavBar navBar = new NavBar(this);
        navBar.hideRight();
        navBar.setTitle("重 置 密 码");
        // Binding must come after setContentView, because the bound fields can only be filled from
        // views that already exist in the layout.
        ButterKnife.bind(this);
        AppConfig.rebuildPaths();
        AgreementDialog dialog = new AgreementDialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_agree_layout, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        preferences = getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
    }

    @OnClick(R.id.btn_next_done)
    public void onNextClick(View view) {
        // The checks run in this order: network, empty new password, empty confirmation, the
        // format of each, then equality. Each stops at the first failure with its own toast. For
        // example, a filled new password with an empty confirmation shows only the confirmation
        // prompt, and no request is sent.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "请检查网络是否连接");
            return;
        }
        String newPsd = etNewPsd.getEditableText().toString();
        String newPsdConfirm = etNewPsdConfirm.getEditableText().toString();
        if (StringUtils.isEmptyOrNullStr(newPsd)) {
            ToastUtils.showToast(this, "请输入新密码");
            return;
        }
        if (StringUtils.isEmptyOrNullStr(newPsdConfirm)) {
            ToastUtils.showToast(this, "请输入确认密码");
            return;
        }
        if (TextUtils.isEmpty(newPsd) || !CommonUtils.isPassWord(newPsd)) {
            ToastManager.getInstance(this).show("新密码至少由6位数字和字母大小写组成", null);
            return;
        }
        if (TextUtils.isEmpty(newPsdConfirm) || !CommonUtils.isPassWord(newPsdConfirm)) {
            ToastManager.getInstance(this).show("确认密码为6位数字和字母大小写组成", null);
            return;
        }
        if (!newPsd.equals(newPsdConfirm)) {
            ToastManager.getInstance(this).show("请重新输入确认密码，使与密码一致", null);
            return;
        }
        showLoading(false);
        // Cookies in ApiClient's shared store are cleared before the request; this client sets its
        // own cookie header instead.
        ApiClient.cookieStore.clear();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // AsyncHttpClient takes these values in milliseconds, so both timeouts are 100 seconds.
        asyncHttpClient.setConnectTimeout(100000);
        asyncHttpClient.setResponseTimeout(100000);
        asyncHttpClient.setMaxConnections(100000);
        // Session headers are added only when the launching intent has no userName extra. The
        // cookie starts with the stored csrToken, and TextJoiner.appendPreference appends the
        // session id after it. The same token is repeated as the CSRF header, and missing
        // preferences fall back to an empty string.
        if (!getIntent().hasExtra("userName")) {
            StringBuilder sb = TextJoiner.start("csrftoken=").append(preferences.getString("csrToken", "")).append("; sessionid=");
            asyncHttpClient.addHeader("cookie", TextJoiner.appendPreference(preferences, "sessionid", "", sb));
            asyncHttpClient.addHeader("X-CSRFToken", preferences.getString("csrToken", ""));
            asyncHttpClient.addHeader("referer", "https://portal.example/.");
        }
        RequestParams params = new RequestParams();
        params.put("password", newPsd);
        params.put("check_password", newPsdConfirm);

        // The uid falls back to null when the preference was never stored.
        params.put("uid", preferences.getString("USER_UUID_KEY", null));
        params.put("reset_password_token", PreferenceUtils.getFaceToken(this));
        // The post is asynchronous, so this method returns at once. The outcome, including
        // whatever follows the loading shown above, is left to ResetPsdResponseHandler, which is
        // given this activity.
        asyncHttpClient.post(hostActivity, AppConfig.resetPasswordPath, params, new ResetPsdResponseHandler(this));

    }
}
