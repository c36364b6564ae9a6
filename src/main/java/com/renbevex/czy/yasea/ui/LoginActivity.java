/*
 * Runs the login screen, which offers three ways to log in: phone and password, ID number and
 * password, or phone and SMS code. The tab handler shows one of the three input layouts and hides
 * the other two. The login click handler and requestLogin both read which layout is visible to
 * decide which fields to check, which endpoint to call and which parameter names to send. A login
 * request only goes out once the agreement checkbox is ticked; otherwise the agreement dialog is
 * shown. A successful reply is written to preferences and MainActivity replaces this screen, while
 * every failure path hides the loading indicator and shows a toast.
 */
package com.renbevex.czy.yasea.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.jaeger.library.StatusBarUtil;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.util.ActivityUtils;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.util.sharepres.SharePreferHelper;
import com.renbevex.czy.widget.CountDownTimerButton;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.norlalin.easy.R;

import com.renbevex.czy.util.DensityUtils;
import app.api.AppConfig;
import app.http2.ApiClient;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;
import app.account.LoginResponseHandler;
import app.miveno.AgreementDialog;

import java.util.LinkedHashMap;

/**
 * 描述：登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press always lands in the hint branch of handleBackPress.
     */
    public long lastBackPressTime = 0;
    @BindView(R.id.tv_sign)
    public TextView mTvSign;
    @BindView(R.id.login)
    public TextView btnLogin;
    @BindView(R.id.Ledit_name)
    public EditText Ledit_name;
    @BindView(R.id.Ledit_password)
    public EditText Ledit_password;
    @BindView(R.id.ed_phone)
    public EditText etPhone;
    @BindView(R.id.et_id_number)
    public EditText etIdNumber;
    @BindView(R.id.et_id_number_password)
    public EditText etIdNumberPassword;
    @BindView(R.id.et_phone_code)
    public EditText etPhoneCode;
    @BindView(R.id.tv_sms_login)
    public TextView mTvSmsLogin;
    @BindView(R.id.tv_psd_login)
    public TextView mTvPsdLogin;
    @BindView(R.id.tv_id_number_login)
    public TextView mTvIdNubmerLogin;
    @BindView(R.id.tv_forget)
    public TextView mTvForget;
    @BindView(R.id.tv_get_code)
    public CountDownTimerButton registerTime;
    @BindView(R.id.layout_user_sms)
    public LinearLayout layoutUserSms;
    @BindView(R.id.layout_user_psd)
    public LinearLayout layoutUserPsd;
    @BindView(R.id.layout_id_number)
    public LinearLayout layoutIdNumber;
    @BindView(R.id.layout_top)
    public LinearLayout mLayoutTop;
    @BindView(R.id.check_test)
    public CheckBox mCheckTest;
    @BindView(R.id.tv_service_agreement)
    public TextView mTvServiceAgree;
    @BindView(R.id.tv_privacy_agreement)
    public TextView mTvPrivacyAgree;

    @BindView(R.id.check_read)
    public CheckBox mCheckRead;

    @BindView(R.id.layout_register)
    public LinearLayout layoutRegister;

    /**
     * Last values read from the input fields. onCreate seeds phone, phoneNumber and password from
     * saved preferences, and onLoginClick overwrites the pair for the active mode just before
     * sending.
     */
    public String phoneNumber = "";
    public String password = "";
    public String idNumber = "";
    public String idNumberPassword = "";
    public String phone = "";
    public String phoneCode = "";

    /**
     * The service link opens AgreementActivity with no extra, while the privacy link passes type
     * 1, so AgreementActivity can tell the two links apart.
     */
    @OnClick({R.id.tv_service_agreement, R.id.tv_privacy_agreement})
    public void onAgreementClick(View v) {
        if (v.getId() == R.id.tv_service_agreement) {
            ActivityUtils.startActivity(this, AgreementActivity.class);
        } else {
            Intent i=new Intent(LoginActivity.this,AgreementActivity.class);
            i.putExtra("type",1);
            startActivity(i);
        }
    }


    /**
     * Binds the views and requests storage and phone-state permissions on Android 6.0 and later
     * when either read permission is missing. It then pre-fills the password-mode fields, records
     * the display width and prepares the dialog builder that showAgreementDialog reuses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        ButterKnife.bind(this);
        AppConfig.rebuildPaths();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                }, 2);
            }
        }

        NavBar n = new NavBar(this);
        n.setTitle("");
        n.hideLeft();
        n.hideRight();

        // The saved phone number fills both the password-mode and SMS-mode values, but only
        // Ledit_name is given it on screen.
        phone = phoneNumber = PreferenceUtils.getPhoneNumber(this);
        password = PreferenceUtils.getPassword(this);

        Ledit_name.setText(phone);
        Ledit_password.setText(password);


        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        // getRealSize measures the whole display including system bars, so on a 1080 by 2340 panel
        // both AppConfig widths become 1080.
        defaultDisplay.getRealSize(realSize);
        AppConfig.screenWidth = realSize.x;
        AppConfig.displayWidth = realSize.x;

        // Built once here and reused by every showAgreementDialog call, so it has to exist before
        // the read-checkbox listener below can fire.
        dialogBuilder4 = new AgreementDialog.PolicyBuilder(this) ;

        // 设置状态栏颜色
       StatusBarUtil.setColor(this, getResources().getColor(R.color.app_blue), 0);
        AppConfig.rebuildPaths();

        // 是否勾选阅读用户协议监听事件
        setupReadCheckListener();
        // Each change of the test checkbox is passed straight to AppConfig.setUseTestServer.
        mCheckTest.setOnCheckedChangeListener((buttonView, isChecked) -> AppConfig.setUseTestServer(isChecked));
    }

    /**
     * The back key is sent to handleBackPress and answered with false rather than passed to super;
     * other keys keep the superclass behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("keyCode: " + keyCode + "  event: " + event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.login)
    public void onLoginClick(View v) {
        // With no network the login stops here, before any field is read.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(LoginActivity.this, "");
            return;
        }
        // The visible layout decides which pair of fields is read and checked, and each empty
        // field ends the login with a toast before anything is sent.
        if (layoutUserPsd.getVisibility() == View.VISIBLE) {
            phoneNumber = Ledit_name.getEditableText().toString();
            password = Ledit_password.getEditableText().toString();
            if (StringUtils.isEmptyOrNullStr(phoneNumber)) {
                ToastUtils.showToast(LoginActivity.this, "请输入正确手机号");
                return;
            }
            if (StringUtils.isEmptyOrNullStr(password)) {
                ToastUtils.showToast(LoginActivity.this, "");
                return;
            }
        } else if (layoutIdNumber.getVisibility() == View.VISIBLE) {
            idNumber = etIdNumber.getEditableText().toString();
            idNumberPassword = etIdNumberPassword.getEditableText().toString();
            if (StringUtils.isEmptyOrNullStr(idNumber)) {
                ToastUtils.showToast(LoginActivity.this, "");
                return;
            }
            if (StringUtils.isEmptyOrNullStr(idNumberPassword)) {
                ToastUtils.showToast(LoginActivity.this, "");
                return;
            }
        } else {
            // In SMS mode only the code has to be non-empty to pass this step.
            phone = etPhone.getEditableText().toString();
            phoneCode = etPhoneCode.getEditableText().toString();
            if (StringUtils.isEmptyOrNullStr(phoneCode)) {
                ToastUtils.showToast(LoginActivity.this, "");
                return;
            }
        }
        // With the box unticked the dialog is shown and the login ends here, so the user has to
        // press login again after agreeing.
        if (!mCheckRead.isChecked()) {
            // 弹出用户协议和隐私政策概要对话框
            showAgreementDialog();
            return;
        }

        // The loading indicator stays up until a requestLogin callback or its catch dismisses it.
        // The shared cookie store is emptied first, dropping cookies kept from earlier requests.
        showLoading(false);
        ApiClient.cookieStore.clear();
        // requestLogin repeats this visibility test, so the layouts must not change between the
        // two checks for the credentials to match the endpoint.
        if (layoutUserPsd.getVisibility() == View.VISIBLE) {
            requestLogin(phoneNumber, password);
        } else if (layoutIdNumber.getVisibility() == View.VISIBLE) {
            requestLogin(idNumber, idNumberPassword);
        } else {
            requestLogin(phone, phoneCode);
        }
    }

    /**
     * Each mode tab gives itself the highlight colour, sets the other two tabs to the grey colour
     * and shows only its own layout. This keeps one input layout visible for onLoginClick and
     * requestLogin. The sign and forget links only open their activities.
     */
    @OnClick({R.id.tv_sms_login, R.id.tv_psd_login, R.id.tv_id_number_login, R.id.tv_sign, R.id.tv_forget})
    public void onTvClick(View v) {
        if (v.getId() == R.id.tv_sms_login) {
            mTvSmsLogin.setTextColor(Color.parseColor("#3B99FD"));
            mTvPsdLogin.setTextColor(Color.parseColor("#5A5A5A"));
            mTvIdNubmerLogin.setTextColor(Color.parseColor("#5A5A5A"));
            layoutUserSms.setVisibility(View.VISIBLE);
            layoutUserPsd.setVisibility(View.GONE);
            layoutIdNumber.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.tv_psd_login) {
            mTvPsdLogin.setTextColor(Color.parseColor("#3B99FD"));
            mTvSmsLogin.setTextColor(Color.parseColor("#5A5A5A"));
            mTvIdNubmerLogin.setTextColor(Color.parseColor("#5A5A5A"));
            layoutUserPsd.setVisibility(View.VISIBLE);
            layoutUserSms.setVisibility(View.GONE);
            layoutIdNumber.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.tv_id_number_login) {
            mTvIdNubmerLogin.setTextColor(Color.parseColor("#3B99FD"));
            mTvPsdLogin.setTextColor(Color.parseColor("#5A5A5A"));
            mTvSmsLogin.setTextColor(Color.parseColor("#5A5A5A"));
            layoutIdNumber.setVisibility(View.VISIBLE);
            layoutUserPsd.setVisibility(View.GONE);
            layoutUserSms.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.tv_sign) {
            ActivityUtils.startActivity(this, RegisterActivity.class);
        }
        if (v.getId() == R.id.tv_forget) {
            ActivityUtils.startActivity(this, ForgetPsdActivity.class);
        }
    }

    /**
     * 发送验证码请求
     *
     * @param v
     */
    @OnClick(R.id.tv_get_code)
    public void sendCodeClick(View v) {
        // The code request also needs a network connection before anything is built.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(LoginActivity.this, "");
            return;
        }
        // This local shadows the phoneNumber field, which keeps its old value. The typed number
        // goes into the query string as entered, without an empty check.
        String phoneNumber = etPhone.getEditableText().toString();
        showLoading(false);
        // Cookies are cleared as for a login, and the reply goes to LoginResponseHandler rather
        // than to a callback defined in this class.
        ApiClient.cookieStore.clear();
        try {
            RequestOption option = new RequestOption();
            option.needSession = true;
            option.shouldCache = false;
            option.url = AppConfig.sendCodePath + "?phone_number=" + phoneNumber;
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = LoginBackModel.class;
            HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
            LoginResponseHandler res = new LoginResponseHandler(this);
            dispatcher.send(option, res);
        } catch (Exception e) {
            ToastUtils.showToast(LoginActivity.this, "" + e.getMessage());
            dismissLoading();
        }
    }

    /**
     * Two presses within two seconds leave the app. A first press at 10000 ms with the stored time
     * at 0 gives 10000 > 2000, so the hint shows and 10000 is stored; a second press at 11500
     * gives 1500, which takes the exit branch.
     */
    public void handleBackPress() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            LogUtil.d("time > 2000  ..... ");
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            LogUtil.d("finishi ..... ");
            bindDevice();
            // The home screen is brought to the front before System.exit ends the whole process.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            System.exit(0);
            LogUtil.d("start end! ..... ");
        }
    }


    /**
     * Holds the dialog most recently created by showAgreementDialog so its button listeners can
     * dismiss it; it is null until the first call.
     */
    public AgreementDialog dialog2;
    public AgreementDialog.PolicyBuilder dialogBuilder4;

    /**
     * 设置监听
     */
    public void setupReadCheckListener() {
        // Only ticking opens the dialog; unticking does nothing here. CompoundButton calls this
        // listener only when the checked state actually changes, so setChecked with the current
        // value is silent.
        mCheckRead.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                showAgreementDialog();
            }
        });
    }

    /**
     * 显示协议对话框
     */
    public final void showAgreementDialog() {
        // 设置标题
        dialogBuilder4.setTitle("用户服务协议和隐私政策概要");
        // 设置内容
        dialogBuilder4.setMessage("欢迎您使用司法存证APP，请您务必充分阅读并理解《用户服务协议》和《隐私政策》各条款，包括但不限于：" +
                "\n为了您能顺利使用手机拍照、视频拍摄、声音录制、录屏截屏、上传文件等功能及安全风控需求，我们需要收集您的设备标识、操作日志、地理位置、麦克风、摄像头、相册等信息、我们" +
                "将加密存储信息保障安全。我们将严格按照相关法律法规要求，只收集法律法规要求的基本信息。");
        // 设置底部说明
        dialogBuilder4.setTip("您可以阅读完整版的《用户服务协议》和《隐私政策》了解详细信息。");


        // 同意协议checkBox勾选
        View.OnClickListener agreementListener = view -> {
            // Agreeing ticks the box and closes whichever dialog dialog2 currently refers to.
            mCheckRead.setChecked(true);
            if (dialog2 != null) {
                dialog2.dismiss();
            }

        };
        dialogBuilder4.setPositiveButton("", agreementListener);

        // 不同意协议checkBox勾选取消
        View.OnClickListener notAgreeListener = view -> {
            // Refusing leaves the box unticked, so onLoginClick keeps stopping at its checkbox
            // test.
            mCheckRead.setChecked(false);
            if (dialog2 != null) {
                dialog2.dismiss();
            }

        };
        dialogBuilder4.setNegativeButton("", notAgreeListener);

        // 用初始化好的构建器构建对象并弹出
        dialog2 = dialogBuilder4.create();
        dialog2.show();
        // 设置弹窗的宽度
        WindowManager.LayoutParams params4 = dialog2.getWindow().getAttributes();
        params4.width = DensityUtils.dip2px(this, 300);
        dialog2.getWindow().setAttributes(params4);
    }


    /**
     * Builds a POST whose endpoint and field names follow the visible layout. Both password modes
     * go to passwordLoginPath with number and password and differ only in login_type; SMS mode
     * goes to verifyCodeLoginPath with phone_number and verify_code. accept_protocol is sent as
     * true in every mode, since onLoginClick only calls here with the agreement box ticked.
     */
    public void requestLogin(final String username, final String password) {
        try {
            RequestOption option = new RequestOption();
            option.needSession = true;
            option.shouldCache = false;
            option.reqType = RequestOption.ReqType.POST;
            option.responseClass = LoginBackModel.class;
            // LinkedHashMap keeps the parameters in the order they are put.
            LinkedHashMap<String, String> mapParams = new LinkedHashMap<>();
            if (layoutUserPsd.getVisibility() == View.VISIBLE) {
                option.url = AppConfig.passwordLoginPath;
                mapParams.put("number", username);
                mapParams.put("password", password);
                mapParams.put("accept_protocol", "true");
                mapParams.put("login_type", "phone_number");
            } else if (layoutIdNumber.getVisibility() == View.VISIBLE) {
                option.url = AppConfig.passwordLoginPath;
                mapParams.put("number", username);
                mapParams.put("password", password);
                mapParams.put("accept_protocol", "true");
                mapParams.put("login_type", "id_number");
            } else {
                option.url = AppConfig.verifyCodeLoginPath;
                mapParams.put("phone_number", username);
                mapParams.put("verify_code", password);
                mapParams.put("accept_protocol", "true");
            }
            option.params = mapParams;
            HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
            dispatcher.send(option, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    LoginBackModel result = (LoginBackModel) o;
                    dismissLoading();
                    // Success needs a non-null result, non-null data and the code OK. Anything
                    // else, including a null result, shows a common error toast with the server's
                    // code and message where they exist.
                    if (result != null && result.getData() != null && result.getCode().equals("OK")) {
                        // The preference writes and the switch to MainActivity are posted to the
                        // UI thread.
                        runOnUiThread(() -> {
                            SharedPreferences preferences = getSharedPreferences("DATA_LOGIN", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                            // String concatenation turns a null real name or uid into the
                            // four-letter text null instead of storing a null value; the same
                            // holds for the other fields saved with + "".
                            preferences.edit().putString("real_name", result.getData().getReal_name() + "").commit();
                            preferences.edit().putString("UID", result.getData().getUid() + "").commit();
                            // Only password mode saves the password. Here password is the method
                            // parameter, which in that mode holds the text of Ledit_password.
                            if (layoutUserPsd.getVisibility() == View.VISIBLE) {
                                PreferenceUtils.savePassword(LoginActivity.this, password + "");
                            }
                            PreferenceUtils.saveIdCardType(LoginActivity.this, result.getData().getId_type() + "");
                            PreferenceUtils.saveIdCardNumber(LoginActivity.this, result.getData().getIdcard_number() + "");
                            PreferenceUtils.savePhoneNumber(LoginActivity.this, result.getData().getPhone_number() + "");
                            PreferenceUtils.saveAuthentication(LoginActivity.this, result.getData().isIs_certificated());
                            PreferenceUtils.saveFilePath(LoginActivity.this, result.getData().getFile_path());
                            PreferenceUtils.saveBirthday(LoginActivity.this, result.getData().getBirth_date());
                            PreferenceUtils.saveSex(LoginActivity.this, result.getData().getGender());
                            PreferenceUtils.saveToken(LoginActivity.this, "");
                            PreferenceUtils.saveNickname(LoginActivity.this, result.getData().getReal_name());
                            PreferenceUtils.saveUsername(LoginActivity.this, result.getData().getReal_name());
                            //存储之前，先将之前的Key删除
                            SharePreferHelper.putString("appKey11", "");
                            SharePreferHelper.putString("appSect11", "");
                            //APP 用户存证 key && secret
                            PreferenceUtils.saveKey(LoginActivity.this, "");
                            PreferenceUtils.saveSecret(LoginActivity.this, "");
                            // Finishing after starting MainActivity removes the login screen, so
                            // back from MainActivity does not return here.
                            ActivityUtils.startActivity(LoginActivity.this, MainActivity.class);
                            finish();
                        });
                    } else {
                        ToastUtils.showCommonErrorToast(LoginActivity.this, "", result == null ? null : result.getCode(), result == null ? null : result.getMsg());
                    }
                }

                // A null response gets a plain toast and ends the method. Otherwise, a connected
                // device shows the server message when it is non-empty, and a device without a
                // network gets the timeout message. Loading is dismissed first on every path.
                @Override
                public void onRejected(Object o) {
                    dismissLoading();
                    BaseModel response = (BaseModel) o;
                    if (response == null) {
                        ToastUtils.showToast(LoginActivity.this, "");
                        return;
                    }
                    if (NetUtil.isNetworkConnected(LoginActivity.this)) {
                        if (!StringUtils.isEmptyOrNullStr(response.getMsg())) {
                            ToastUtils.showCommonErrorToast(LoginActivity.this, "", response.getCode(), response.getMsg());
                        } else {
                            ToastUtils.showToast(LoginActivity.this, "");
                        }
                    } else {
                        ToastUtils.showToast(LoginActivity.this, "网络超时，请稍后重试");
                    }
                }

                // Unlike onRejected, this callback dismisses loading after the toast. The numeric
                // code is turned into text for showCommonErrorToast, and the network check again
                // picks between the server details and the timeout message.
                @Override
                public void onError(ResultModule resultModule) {
                    if (NetUtil.isNetworkConnected(LoginActivity.this)) {
                        ToastUtils.showCommonErrorToast(LoginActivity.this, "", resultModule.code + "", resultModule.msg);
                    } else {
                        ToastUtils.showToast(LoginActivity.this, "网络超时，请稍后重试");
                    }
                    dismissLoading();
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or dispatching the request is shown with its
            // message and ends the loading state that onLoginClick started.
            ToastUtils.showToast(LoginActivity.this, "" + e.getMessage());
            dismissLoading();
        }
    }

}
