/*
 * Password-recovery screen that collects a name and an ID number and sends them as a GET request
 * to AppConfig.faceAuthTokenPath, with ForgetPsdResponseHandler taking the reply. onCreate binds
 * the fields through ButterKnife, refreshes the AppConfig paths and asks for storage, phone-state
 * and camera permissions on Android 6 and later. onNextClick checks connectivity and non-empty
 * input, then shows the loading indicator and fires the request.
 */
package com.renbevex.czy.yasea.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.account.ForgetPsdResponseHandler;
import app.miveno.AgreementDialog;

public class ForgetPsdActivity extends BaseActivity {


    @BindView(R.id.edit_register_user_name)
    public EditText etUserName;
    @BindView(R.id.edit_id_card)
    public EditText etIdCard;
    public String userName ="";
    public String idCard ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        NavBar navBar = new NavBar(this);
        navBar.hideRight();
        navBar.setTitle("找 回 密 码");
        // bind has to follow setContentView so that the bound views exist; the fields are null
        // before it.
        ButterKnife.bind(this);
        AppConfig.rebuildPaths();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request fires when any one of the three checked permissions is missing, and it
            // also includes WRITE_EXTERNAL_STORAGE; 0x02 is the request code.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                }, 0x02);
            }
        }
        // userName and idCard start as empty strings, so on a new screen these calls leave the
        // fields empty.
        etUserName.setText(userName);
        etIdCard.setText(idCard);
        AgreementDialog mDialog = new AgreementDialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_agree_layout, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT for width and height.
        mDialog.addContentView(view, new ViewGroup.LayoutParams(-1, -2));//将设置好的布局，加入Dialog中
    }

    @OnClick(R.id.btn_next_done)
    public void onNextClick(View view) {
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "请检查网络是否连接");
            return;
        }

        // The values are stored in the fields before validation, so they keep the last attempt
        // even when a check fails.
        userName = etUserName.getEditableText().toString();
        idCard = etIdCard.getEditableText().toString();
        if (StringUtils.isEmptyOrNullStr(userName)) {
            ToastUtils.showToast(this, "请输入正确姓名");
            return;
        }
        if (StringUtils.isEmptyOrNullStr(idCard)) {
            ToastUtils.showToast(this, "请输入正确证件号码");
            return;
        }
        showLoadingIndefinitely();
        AsyncHttpClient client = new AsyncHttpClient();
        // Both timeouts are in milliseconds, so 100000 is 100 seconds.
        client.setConnectTimeout(100000);
        client.setResponseTimeout(100000);
        client.setMaxConnections(100000);
        RequestParams params = new RequestParams();
        params.put("real_name", userName);
        params.put("idcard_number", idCard);
        // The name and ID travel as query parameters on a GET request.
        client.get(this, AppConfig.faceAuthTokenPath, params, new ForgetPsdResponseHandler(this));
    }
}
