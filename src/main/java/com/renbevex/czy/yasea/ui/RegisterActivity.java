/*
 * Registers a new user account: the screen collects a name, ID document, phone number,
 * verification code and password, checks them, and posts them to the register endpoint. With the
 * first ID type, onLoginClick submits at once. With any other type it first asks the verify-info
 * endpoint for a cert token and signature and hands them to the authentication service bound in
 * onCreate. The form is submitted only when that service returns code 10000, through either its
 * AIDL callback or the local broadcast receiver. onCreate binds the service and registers the
 * receiver, and onDestroy undoes both; idCardTypeIndex and sexIndex carry dialog choices into both
 * request builders.
 */
package com.renbevex.czy.yasea.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.obdavio.sdk.wiiauth.INiaAuthAidlListener;
import cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;
import cn.obdavio.sdk.wiiauth.util.WaUtils;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbevex.czy.util.ActivityUtils;
import com.renbevex.czy.util.CommonUtils;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.widget.CountDownTimerButton;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.norlalin.easy.R;

import cz.msebera.android.httpclient.Header;

import app.api.AppConfig;
import app.account.RegisterResponseHandler;
import app.miveno.AgreementDialog;
import app.http2.ApiClient;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import com.renbevex.czy.util.DensityUtils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    /**
     * Labels for the sex dialog, selected by sexIndex.
     */
    public String[] sexOptions = {"", ""};
    /**
     * Labels shown in the ID type dialog; position i matches position i of idCardTypeCodes, so
     * both arrays must keep the same length and order.
     */
    public String[] idCardTypeOptions = {"", "", ""};
    /**
     * Codes sent as id_type, picked by idCardTypeIndex; for example, index 1 sends "414".
     */
    public String[] idCardTypeCodes = {"1", "414", "516"};
    /**
     * Index 0 means direct registration. Any other index makes sex, birth date and expiry date
     * required and routes registration through real-name authentication first.
     */
    public int idCardTypeIndex = 0;
    /**
     * Stays -1 until the sex dialog sets it, so that dialog first opens with nothing checked;
     * onLoginClick rejects -1 only when idCardTypeIndex is not 0.
     */
    public int sexIndex = -1;

    @BindView(R.id.tv_register_sex)
    public TextView tvSex;
    @BindView(R.id.tv_register_birth)
    public TextView tvBirth;
    @BindView(R.id.tv_register_expiry_date)
    public TextView tvExpiryDate;
    @BindView(R.id.tv_register_id_card_type)
    public TextView tvIdCardType;
    @BindView(R.id.check_read)
    public CheckBox mCheckRead;
    @BindView(R.id.edit_register_user_name)
    public EditText etUserName;
    @BindView(R.id.edit_register_id_card)
    public EditText etRegisterIdCard;
    @BindView(R.id.ed_phone)
    public EditText edPhone;
    @BindView(R.id.edit_register_code)
    public EditText etRegisterCode;
    @BindView(R.id.edit_register_pw)
    public EditText etRegisterPw;
    @BindView(R.id.edit_register_pw_agin)
    public EditText etRegisterPwAgin;
    /**
     * Countdown button whose clicks run sendCodeClick.
     */
    @BindView(R.id.btn_register_time)
    public CountDownTimerButton registerTime;
    /**
     * Holds the extra sex, birth and expiry fields; selectType shows it only for a nonzero ID
     * type.
     */
    @BindView(R.id.layout_no_id_card)
    public LinearLayout layoutNoIdCard;

    /**
     * Reused builder; every showAgreementDialog call sets its texts and buttons again and creates
     * a fresh dialog from it.
     */
    public AgreementDialog.PolicyBuilder dialogBuilder5;
    /**
     * Latest dialog built by showAgreementDialog, kept so its button listeners can dismiss it.
     */
    public AgreementDialog agreementDialog;

    /**
     * Set in onServiceConnected and reset to null in onServiceDisconnected; because binding is
     * asynchronous, it stays null until the connection arrives.
     */
    public IWiiAuthAidlInterface wiiAuthService;//认证服务接口
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
     */
    public AuthResultReceiver authReceiver;//结果接收器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        NavBar navBar = new NavBar(this);
        navBar.hideRight();
        navBar.setTitle("");
        // Must follow setContentView, because the @BindView fields are looked up in the inflated
        // layout and stay null until this call.
        ButterKnife.bind(this);
        AppConfig.rebuildPaths();
        // Runtime permissions exist only from API 23; on older systems they are granted at
        // install.
        if (Build.VERSION.SDK_INT >= 23) {
            int readStoragePermission = checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                // If any of the three checked permissions is missing, all four are requested
                // together with request code 2; write storage is requested but not checked.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}, 2);
            }
        }
        Intent intent = new Intent("android.intent.action.wiiauth.service");
        // Setting the package makes the intent explicit and limits it to this app; bindService
        // rejects implicit service intents from Android 5 on.
        intent.setPackage(getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not running; the connection is delivered
        // later to serviceConnection.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        authReceiver = new AuthResultReceiver(this);

        dialogBuilder5 = new AgreementDialog.PolicyBuilder(this);
        bindCheckReadListener();
        // The filter comes from WaUtils, so the receiver hears only the authentication result
        // actions that onReceive handles.
        LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, WaUtils.getWaNiaIntentFilter());
        // Starts in the first ID type; layoutNoIdCard keeps whatever visibility the layout gives
        // it until a type is chosen.
        tvIdCardType.setText(idCardTypeOptions[0]);
        idCardTypeIndex = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These two calls undo the bind and the register made in onCreate, one each.
        unbindService(serviceConnection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
    }

    // 注册
    @OnClick(R.id.btn_register)
    public void onLoginClick(View view) {
        // Without a network the click stops here, before any field is read.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "");
            return;
        }
        if (!mCheckRead.isChecked()) {
            // An unticked agreement opens the dialog instead of submitting; the user must tap
            // register again afterwards.
            showAgreementDialog();
            return;
        }
        // Sex, birth and expiry come from TextViews filled by the dialogs, while the other values
        // come from the edit texts.
        String strEdUserName = etUserName.getEditableText().toString();
        String strEdIdCard = etRegisterIdCard.getEditableText().toString();
        String strPhone = edPhone.getEditableText().toString();
        String strCode = etRegisterCode.getEditableText().toString();
        String strEdPw = etRegisterPw.getEditableText().toString();
        String strEdPwAgin = etRegisterPwAgin.getEditableText().toString();
        String sex = tvSex.getText().toString();
        String birth = tvBirth.getText().toString();
        String expDate = tvExpiryDate.getText().toString();
        // Checks run in a fixed order: name, ID number, the extra fields for nonzero types, code,
        // password, confirmation, then equality. The first failure shows a toast and returns; the
        // phone number is not checked here.
        if (StringUtils.isEmptyOrNullStr(strEdUserName)) {
            ToastUtils.showToast(this, "请输入正确用户名");
            return;
        }
        if (StringUtils.isEmptyOrNullStr(strEdIdCard)) {
            ToastUtils.showToast(this, "");
            return;
        }
        // Only non-default ID types need these three values, because requestRealNameAuth sends
        // them to the verification endpoint.
        if (idCardTypeIndex != 0) {
            if (sexIndex == -1) {
                ToastUtils.showToast(this, "");
                return;
            }

            if (StringUtils.isEmptyOrNullStr(tvBirth.getText().toString())) {
                ToastUtils.showToast(this, "请选择出生日期");
                return;
            }
            if (StringUtils.isEmptyOrNullStr(tvExpiryDate.getText().toString())) {
                ToastUtils.showToast(this, "");
                return;
            }
        }
        if (StringUtils.isEmptyOrNullStr(strCode)) {
            ToastUtils.showToast(this, "");
            return;
        }
        // Both password fields must pass CommonUtils.isPassWord before they are compared.
        if (TextUtils.isEmpty(strEdPw) || !CommonUtils.isPassWord(strEdPw)) {
            ToastUtils.showToast(this, "密码至少由6位数字和字母大小写组成");
            return;
        }

        if (TextUtils.isEmpty(strEdPwAgin) || !CommonUtils.isPassWord(strEdPwAgin)) {
            ToastUtils.showToast(this, "确认密码由6位数字和字母大小写组成");
            return;
        }

        // String.equals is case sensitive, so the two entries must match exactly.
        if (!strEdPw.equals(strEdPwAgin)){
            ToastUtils.showToast(this, "");
            return;
        }

        // Loading is shown before the branch; each callback of both paths removes it later.
        showLoading(false);
        // Empties ApiClient's shared cookie store so the request does not carry cookies from an
        // earlier session.
        ApiClient.cookieStore.clear();
        if (idCardTypeIndex == 0
        ) {
            submitRegistration(strEdUserName, strEdPw,strEdPwAgin, strEdIdCard, strPhone, strCode);
        } else {
            requestRealNameAuth(strEdUserName, strEdIdCard, sex, birth, expDate);
        }
    }


    //阅读协议
    @OnClick({R.id.tv_service_agreement, R.id.tv_privacy_policy})
    public void onAClick(View view) {
        // The service agreement opens AgreementActivity with no extra; the privacy policy adds
        // type=1 so the two links can be told apart.
        if (view.getId() == R.id.tv_service_agreement) {
            ActivityUtils.startActivity(this, AgreementActivity.class);
        } else {
            Intent intent = new Intent(this, AgreementActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    //选择：证件类型/性别/出生日期/有效期日期
    @OnClick({R.id.layout_id_card_type, R.id.tv_register_sex, R.id.tv_register_birth, R.id.tv_register_expiry_date})
    public void selectType(View view) {
        // Each single-choice dialog opens with the current index checked, and a pick stores the
        // label and index before it dismisses.
        if (R.id.layout_id_card_type == view.getId()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog));
            builder.setSingleChoiceItems(idCardTypeOptions, idCardTypeIndex, (dialogInterface, index) -> {
                tvIdCardType.setText(idCardTypeOptions[index]);
                idCardTypeIndex = index;
                dialogInterface.dismiss();
                // Shows the extra-fields block for every type except index 0, matching the checks
                // in onLoginClick.
                if (idCardTypeIndex != 0) {
                    layoutNoIdCard.setVisibility(View.VISIBLE);
                } else {
                    layoutNoIdCard.setVisibility(View.GONE);
                }
            });
            builder.show();
        } else if (R.id.tv_register_sex == view.getId()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog));
            builder.setSingleChoiceItems(sexOptions, sexIndex, (dialogInterface, index) -> {
                tvSex.setText(sexOptions[index]);
                sexIndex = index;
                dialogInterface.dismiss();
            });
            builder.show();
        } else if (R.id.tv_register_birth == view.getId()) {
            // Both date fields share one picker; the chosen date goes into whichever TextView is
            // passed.
            showDatePicker(tvBirth);
        } else if (R.id.tv_register_expiry_date == view.getId()) {
            showDatePicker(tvExpiryDate);
        }
    }

    @OnClick(R.id.btn_register_time)
    public void sendCodeClick(View view) {
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "");
            return;
        }
        // The phone number is added to the GET URL as the phone_number query parameter.
        String strPhone = edPhone.getEditableText().toString();

        showLoading(false);
        ApiClient.cookieStore.clear();
        try {
            RequestOption requestOption = new RequestOption();
            requestOption.needSession = true;
            requestOption.shouldCache = false;
            requestOption.url = AppConfig.sendCodePath + "?phone_number=" + strPhone;
            requestOption.reqType = RequestOption.ReqType.GET;
            requestOption.responseClass = LoginBackModel.class;
            // RegisterResponseHandler receives this activity and handles the reply to the code
            // request.
            new HttpRequestDispatcher(this).send(requestOption, new RegisterResponseHandler(this));
        } catch (Exception ex) {
            // Any exception while building or sending the request shows its message and removes
            // the loading view.
            ToastUtils.showToast(this, "" + ex.getMessage());
            dismissLoading();
        }
    }

    public void bindCheckReadListener() {
        // Changing the checkbox opens the agreement dialog.
        mCheckRead.setOnCheckedChangeListener((compoundButton, b) -> {
            showAgreementDialog();
        });
    }

    /**
     * The agree button ticks the checkbox and the cancel button clears it. agreementDialog is
     * assigned before show(), so the null checks only matter if a listener fires before that
     * assignment.
     */
    public final void showAgreementDialog() {
        View.OnClickListener agreeListener = v -> {
            mCheckRead.setChecked(true);
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
        };
        View.OnClickListener cancelListener = v -> {
            mCheckRead.setChecked(false);
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
        };
        dialogBuilder5.setTitle("用户服务协议和隐私政策概要");
        dialogBuilder5.setMessage("欢迎您使用司法存证APP，请您务必充分阅读并理解《用户服务协议》和《隐私政策》各条款，包括但不限于：\n为了您能顺利使用手机拍照、视频拍摄、声音录制、录屏截屏、上载文件等功能及安全风控需求，我们需要收集您的设备标识、操作日志、地理位置、麦克风、摄像头、相册等信息、我们将加密存储信息保障安全。我们将严格按照相关法律法规要求，只收集法律法规要求的基本信息。");
        dialogBuilder5.setTip("您可以阅读完整版的《用户服务协议》和《隐私政策》了解详细信息。");
        dialogBuilder5.setPositiveButton("", agreeListener);
        dialogBuilder5.setNegativeButton("", cancelListener);
        agreementDialog = dialogBuilder5.create();
        agreementDialog.show();
        // The width is set after show() so it overrides the layout the window gets when it is
        // shown; 300 dp is converted to pixels for this device.
        WindowManager.LayoutParams params = agreementDialog.getWindow().getAttributes();
        params.width = DensityUtils.dip2px(this, 300);
        agreementDialog.getWindow().setAttributes(params);
    }

    @Override
    public void showDatePicker(TextView textView) {
        // The picker opens on today's date from the default Calendar.
        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // DatePicker months are zero-based, so one is added and single digits are
                    // zero-padded; year Y, monthOfYear 2 and day 5 become "Y-03-05".
                    String month = "" + (monthOfYear + 1);
                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    String day = "" + dayOfMonth;
                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    textView.setText(year + "-" + month + "-" + day);
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Sends the real-name fields to verifyInfoPath through its own AsyncHttpClient rather than
     * HttpRequestDispatcher. An "OK" reply carries the cert token that starts authentication, and
     * the outcome comes back later through serviceConnection's listener or AuthResultReceiver.
     */
    public void requestRealNameAuth(String name, String idcardNum, String sex, String birth, String expDate) {
        showLoadingIndefinitely();
        final AsyncHttpClient client = new AsyncHttpClient();
        // Both timeouts are in milliseconds, so 100000 allows 100 seconds.
        client.setConnectTimeout(100000);
        client.setResponseTimeout(100000);
        client.setMaxConnections(100000);
        final RequestParams params = new RequestParams();
        params.put("real_name", name);
        // Uses the same parallel-array lookup as submitRegistration.
        params.put("id_type", idCardTypeCodes[idCardTypeIndex]);
        params.put("idcard_number", idcardNum);
        params.put("gender", "".equals(sex) ? "1" : "2");
        params.put("birth_date", birth);
        params.put("expiry_date", expDate);

        client.post(this, AppConfig.verifyInfoPath, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The loading view is removed as soon as a success status arrives, before the body
                // is parsed.
                dismissLoading();
                try {
                    LogUtil.e("-----------" + response.toString());
                    dismissLoading();
                    // getString throws JSONException if msg or code is missing; the catch below
                    // only prints it, so the user sees nothing.
                    String msg = response.getString("msg");
                    String code = response.getString("code");
                    if ("OK".equals(code)) {
                        // optString returns text whether data is a nested object or an encoded
                        // string, and parsing it again yields the object in both cases.
                        String data = response.optString("data", null);
                        // If data is missing or empty, nothing more happens after the loading view
                        // is removed.
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject dataJson = new JSONObject(data);
                            String certTokenSignature = dataJson.getString("certTokenSignature");
                            String certToken = dataJson.getString("certToken");
                            AuthRequestContent requestBean = new AuthRequestContent();
                            // 设置认证令牌用于发起认证
                            requestBean.setCertToken(certToken);
                            // 设置令牌签名
                            requestBean.setCertTokenSignature(certTokenSignature);
                            requestBean.setMode(144);
                            // launchAuth returns without the result; the outcome arrives
                            // asynchronously through the callback or the broadcast.
                            wiiAuthService.launchAuth(requestBean);
                        }
                    } else {
                        ToastUtil.showShort(RegisterActivity.this, msg);
                    }
                } catch (JSONException | RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissLoading();
                ToastUtil.showShort(RegisterActivity.this, "网络请求失败，请稍后重试");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a non-JSON body goes to the JSON overload with a null object, so
                // both cases show the same toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Reached directly for ID type 0, or from the authentication callback and receiver after code
     * 10000. The LinkedHashMap keeps the parameters in insertion order.
     */
    public void submitRegistration(String strEdUserName, String strEdPw,String strEdPwAgin, String strEdIdCard, String strPhone, String strCode) {
        try {
            RequestOption requestOption = new RequestOption();
            requestOption.needSession = true;
            requestOption.shouldCache = false;
            requestOption.url = AppConfig.registerPath;
            requestOption.reqType = RequestOption.ReqType.POST;
            requestOption.responseClass = LoginBackModel.class;
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("real_name", strEdUserName);
            map.put("password", strEdPw);
            map.put("check_password", strEdPwAgin);
            map.put("id_type", idCardTypeCodes[idCardTypeIndex]);
            map.put("idcard_number", strEdIdCard);
            map.put("phone_number", strPhone);
            map.put("verify_code", strCode);
            // For nonzero types, gender, birth and expiry are read again from the TextViews; for
            // type 0 they are sent empty, so the request always has the same keys.
            if (idCardTypeIndex != 0) {
                map.put("gender", "".equals(tvSex.getText().toString()) ? "1" : "2");
                map.put("birth_date", tvBirth.getText().toString());
                map.put("expiry_date", tvExpiryDate.getText().toString());
            } else {
                map.put("gender", "");
                map.put("birth_date", "");
                map.put("expiry_date", "");
            }
            requestOption.params = map;
            new HttpRequestDispatcher(this).send(requestOption, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    LoginBackModel loginBack = (LoginBackModel) response;
                    dismissLoading();
                    // Success requires a model, a data object and code "OK"; in any other case the
                    // error toast gets whatever code and message the model has.
                    if (loginBack == null || loginBack.getData() == null || !loginBack.getCode().equals("OK")) {
                        ToastUtils.showCommonErrorToast(RegisterActivity.this, "", loginBack == null ? null : loginBack.getCode(), loginBack == null ? null : loginBack.getMsg());
                        return;
                    }
                    // The saved values and finish() run on the UI thread.
                    runOnUiThread(() -> {
                        SharedPreferences sp = getSharedPreferences("DATA_LOGIN", MODE_MULTI_PROCESS);
                        // Each value is written by its own editor and committed at once, so the
                        // name and uid are on disk before finish().
                        sp.edit().putString("username", "" + loginBack.getData().getReal_name()).commit();
                        sp.edit().putString("userid", "" + loginBack.getData().getUid()).commit();
                        ToastUtils.showToast(RegisterActivity.this, "");
                        finish();
                    });
                }

                @Override
                public void onRejected(Object response) {
                    dismissLoading();
                    BaseModel reply = (BaseModel) response;
                    if (reply == null) {
                        ToastUtils.showToast(RegisterActivity.this, "");
                        return;
                    }
                    if (NetUtil.isNetworkConnected(RegisterActivity.this)) {
                        if (!StringUtils.isEmptyOrNullStr(reply.getMsg())) {
                            ToastUtils.showCommonErrorToast(RegisterActivity.this, "", reply.getCode(), reply.getMsg());
                            return;
                        }
                        ToastUtils.showToast(RegisterActivity.this, "");
                    } else {
                        ToastUtils.showToast(RegisterActivity.this, "网络超时，请稍后重试");
                    }

                }

                @Override
                public void onError(ResultModule errorModule) {
                    // When online, the error toast shows the module's code and message; otherwise
                    // the timeout message is shown. Either way loading is then removed.
                    if (NetUtil.isNetworkConnected(RegisterActivity.this)) {
                        ToastUtils.showCommonErrorToast(RegisterActivity.this, "", errorModule.code + "", errorModule.msg);
                    } else {
                        ToastUtils.showToast(RegisterActivity.this, "网络超时，请稍后重试");
                    }

                    dismissLoading();
                }
            });
        } catch (Exception ex) {
            // Exceptions while building or dispatching the request show their message and remove
            // the loading view.
            ToastUtils.showToast(this, "" + ex.getMessage());
            dismissLoading();
        }
    }

    /**
     * As a field initializer this runs before onCreate, so bindService there already has a
     * connection object.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            wiiAuthService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface turns the raw binder into an IWiiAuthAidlInterface that remote calls go
            // through.
            wiiAuthService = IWiiAuthAidlInterface.Stub.asInterface(binder);
            WiiAuthConfigBean config = new WiiAuthConfigBean();
            // Debug mode is turned off before the result callback is registered; a RemoteException
            // from either call is only printed.
            config.setIsDebugMode(false);
            try {
                wiiAuthService.setWiiAuthConfig(config);
                wiiAuthService.setNiaAuthResultCallback(new INiaAuthAidlListener.Stub() {
                    @Override
                    public void onAuthResult(AuthResultContent result) throws RemoteException {
                        int retCode = result.getRetCode();
                        String retMessage = result.getRetMessage();
                        String certToken = result.getCertToken();
                        String logStr = String.format(
                                Locale.CHINA,
                                "",
                                retCode, retMessage, certToken
                        );
                        LogUtil.e("-----logStr----" + logStr);
                        // On code 10000 the form is read again as it is now, so edits made after
                        // tapping register are the values submitted.
                        if (retCode == 10000) {
                            String strEdUserName = etUserName.getEditableText().toString();
                            String strEdIdCard = etRegisterIdCard.getEditableText().toString();
                            String strPhone = edPhone.getEditableText().toString();
                            String strCode = etRegisterCode.getEditableText().toString();
                            String strEdPw = etRegisterPw.getEditableText().toString();
                            String strEdPwAgin = etRegisterPwAgin.getEditableText().toString();
                            submitRegistration(strEdUserName, strEdPw,strEdPwAgin, strEdIdCard, strPhone, strCode);
                        } else if (4109 == retCode) { // 证件信息不匹配
                            ToastUtil.showLong(RegisterActivity.this, "证件信息不匹配");
                        } else {
                            ToastUtil.showLong(RegisterActivity.this, retMessage);
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the broadcast form of the authentication result with the same code branches as the
     * AIDL listener. onCreate passes this activity as activity, so the toast context and the outer
     * instance used for the form are the same object.
     */
    public class AuthResultReceiver extends BroadcastReceiver {
        public RegisterActivity activity;

        public AuthResultReceiver(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            // Intents with no extras or no action are ignored.
            if (bundle == null || action == null) {
                return;
            }
            if (action.equals(WaUtils.getWaReceiverAction()) || action.equals(WaUtils.getWaNiaReceiverAction())) {
                // The result parcel is read under the key from WaUtils; if it is absent, the
                // intent is dropped.
                AuthResultContent result = bundle.getParcelable(WaUtils.getKeyResult());
                if (result == null) {
                    return;
                }
                int retCode = result.getRetCode();
                String retMessage = result.getRetMessage();
                String certToken = result.getCertToken();
                String logStr = String.format(
                        Locale.CHINA,
                        "",
                        retCode, retMessage, certToken
                );
                LogUtil.e("-----logStr----" + logStr);
                if (retCode == 10000) {
                    String strEdUserName = RegisterActivity.this.etUserName.getEditableText().toString();
                    String strEdIdCard = RegisterActivity.this.etRegisterIdCard.getEditableText().toString();
                    String strPhone = RegisterActivity.this.edPhone.getEditableText().toString();
                    String strCode = RegisterActivity.this.etRegisterCode.getEditableText().toString();
                    String strEdPw = RegisterActivity.this.etRegisterPw.getEditableText().toString();
                    String strEdPwAgin = RegisterActivity.this.etRegisterPwAgin.getEditableText().toString();
                    RegisterActivity.this.submitRegistration(strEdUserName, strEdPw, strEdPwAgin, strEdIdCard, strPhone, strCode);
                } else if (4109 == retCode) { // 证件信息不匹配
                    ToastUtil.showLong(activity, "证件信息不匹配");
                } else {
                    ToastUtil.showLong(activity, retMessage);
                }
            } else {
                // Any other action in the filter is only logged.
                LogUtil.e("UnSupported Action:" + action);
            }
        }
    }
}
