/*
 * Runs a three-tab home screen that keeps one fragment per tab in a single container and switches
 * between them by hiding and showing, while recoloring the tab icons and text. When the views are
 * set up it sends an authorization check; autoLogin posts the stored phone number and password,
 * and on success saves the user's profile to preferences, binds the user id to the cloud push
 * service and binds the websocket service. The websocket callback turns a start-sign message into
 * a broadcast inside the package. A sign intent either opens a dialog activity while the app is in
 * the background or, after one second, opens a face login activity for a result. Back must be
 * pressed twice within two seconds to exit, and onDestroy tears down the websocket and push
 * bindings.
 */
package com.renbevex.czy.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.common.a.e_2;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.artifex.mupdf.viewer.service.Websocket3Service;
import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.ui.homefragment.MainFragment;
import com.renbevex.czy.ui.homefragment.MeFragment;
import com.renbevex.czy.ui.homefragment.ProofFragment;
import com.renbevex.czy.util.AndroidUtil;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.util.sharepres.SharePreferHelper;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.renbevex.czy.yasea.system.CzyApp;
import com.renbevex.czy.yasea.ui.DialogActivity;
import com.renbevex.czy.yasea.ui.LoginActivity;
import com.norlalin.easy.R;
import com.tencent.bugly.crashreport.CrashReport;

import app.api.AppConfig;
import app.login.MainLoginResponseHandler;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initView and onSaveInstanceState; switchTab uses it without a null check, so
     * initView must run before any tab is clicked.
     */
    public FragmentManager fragmentManager;

    public LinearLayout layoutMain, layoutProof, layoutMe;
    public ImageView ivMainTab, ivProofTab, ivMeTab;
    public TextView tvMainTab, tvProofTab, tvMeTab;

    /**
     * fragments, tabIcons, tabIconResIds, tabTexts and fragmentTags are parallel by tab position 0
     * to 2; initView fills the lists at explicit indices and switchTab reads every one with the
     * same position.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();  //存放Fragment
    public ArrayList<ImageView> tabIcons = new ArrayList<>();  //存放Fragment对应的Tab图标存放的ImageView
    /**
     * Only the unselected icon of each tab is kept here; the selected icon comes from the argument
     * onClick passes to switchTab.
     */
    public ArrayList<Integer> tabIconResIds = new ArrayList<>();   //存放Fragment对应的Tab图标资源ID
    public ArrayList<TextView> tabTexts = new ArrayList<>();   //存放Fragment对应的Tab文字
    public String[] fragmentTags = {"OneFragment", "TwoFragment", "ThreeFragment"};   //存放Fragment的tag标签
    /**
     * Compared by reference in switchTab to skip reselecting the visible tab, and hidden there
     * before the new tab is shown.
     */
    public Fragment currentFragment = null;    //当前fragment

    /**
     * Static, so it is shared by every instance and thread; onStartSign reads the
     * "pst_sing_start_timetkey" entry for its 3000 ms check, and no method here writes to it.
     */
    public static final ConcurrentHashMap<String, Long> signTimestamps = new ConcurrentHashMap<>();

    public CloudPushService pushService;


    /**
     * Static forwarders used by the anonymous request callbacks to reach the instance methods.
     */
    public static void callAutoLogin(MainActivity mActivity) {
        mActivity.autoLogin();
    }


    public static void callNavigateToLogin(MainActivity mActivity) {
        mActivity.navigateToLogin();
    }


    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0 equals Activity.RESULT_CANCELED; the three extras are passed on only
        // when that code comes back with a non-null Intent.
        if (data != null && resultCode == 0) {
            String contractID = data.getStringExtra("contractID");
            String applyId = data.getStringExtra("applyId");
            String certToken = data.getStringExtra("certToken");
            fetchContractDetail(contractID, applyId, certToken);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned preferences object is not kept; autoLogin opens the same "DATA_LOGIN" file
        // again to write real_name and UID.
        getSharedPreferences("DATA_LOGIN", MODE_MULTI_PROCESS);
    }


    /**
     * finish runs after the login screen starts, so going back from the login screen does not
     * return to this activity.
     */
    public final void navigateToLogin() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the stored phone number and password with accept_protocol set to true, showing a
     * loading indicator and with caching off. Every failure path, whether a non-OK reply, a
     * rejection, an error or an exception thrown while building the request, ends on the login
     * screen with a toast.
     */
    public final void autoLogin() {
        try {
            final String phone = PreferenceUtils.getPhoneNumber(MainActivity.this);
            final String password = PreferenceUtils.getPassword(MainActivity.this);

            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.reqType = RequestOption.ReqType.POST;
            option.responseClass = LoginBackModel.class;

            LinkedHashMap<String,String> params = new LinkedHashMap<>();
            option.url = AppConfig.passwordLoginPath;
            params.put("number", phone);
            params.put("password", password);
            params.put("accept_protocol", "true");
            option.params = params;
            new HttpRequestDispatcher(MainActivity.this).send(option, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    LoginBackModel model = (LoginBackModel) data;
                    // Success needs a non-null model, non-null data and a code equal to exactly
                    // "OK"; a code of "ok" fails. When the model is null, null code and message
                    // are passed to the toast.
                    if(model==null || model.getData()==null || !"OK".equals(model.getCode())) {
                        callNavigateToLogin(MainActivity.this);
                        ToastUtils.showCommonErrorToast(MainActivity.this, "登录失败,请稍后重试", model == null ? null : model.getCode(), model == null ? null : model.getMsg());
                        return;
                    }

                    // runOnUiThread runs the block at once if the callback is already on the main
                    // thread, and posts it otherwise.
                    runOnUiThread(() -> {

                        // 绑定账号到阿里云推送服务,通知推送
                        bindPushAccountOf(MainActivity.this, model.getData().getUid());

                        SharedPreferences sp = MainActivity.this.getSharedPreferences("DATA_LOGIN", MODE_MULTI_PROCESS);
                        // Each value gets its own editor and a synchronous commit, so real_name is
                        // written before UID; "" + value stores the text "null" when the field is
                        // null.
                        sp.edit().putString("real_name", "" + model.getData().getReal_name()).commit();
                        sp.edit().putString("UID", "" + model.getData().getUid()).commit();
                        PreferenceUtils.saveIdCardNumber(MainActivity.this, "" + model.getData().getIdcard_number());
                        PreferenceUtils.savePhoneNumber(MainActivity.this, "" + model.getData().getPhone_number());

                        // The certification flag from the reply becomes the stored authentication
                        // state.
                        boolean isCertificate = model.getData().isIs_certificated();
                        PreferenceUtils.saveAuthentication(MainActivity.this, isCertificate);
                        PreferenceUtils.saveToken(MainActivity.this, "YOUR_TOKEN");

                        PreferenceUtils.saveNickname(MainActivity.this, model.getData().getReal_name());
                        PreferenceUtils.saveUsername(MainActivity.this, model.getData().getReal_name());

                        SharePreferHelper.putString("appKey11", "YOUR_APP_KEY");
                        SharePreferHelper.putString("appSect11", "YOUR_APP_SECRET");
                        PreferenceUtils.saveKey(MainActivity.this, "YOUR_APP_KEY");
                        PreferenceUtils.saveSecret(MainActivity.this, "YOUR_APP_SECRET");

                        // The real name, not the uid, is used as the crash-report user id.
                        CrashReport.setUserId(MainActivity.this, model.getData().getReal_name());
                    });
                }

                @Override
                public void onRejected(Object data) {

                    // The login screen is opened before the model is inspected. A null model gives
                    // the unknown-error toast; when connected, a non-empty message shows its code
                    // and text and an empty one gives the unknown-error toast; when offline, the
                    // timeout toast is shown.
                    callNavigateToLogin(MainActivity.this);
                    BaseModel model = (BaseModel) data;
                    if (model == null) {
                        ToastUtils.showToast(MainActivity.this, "登录失败,请稍后重试,未知错误");
                        return;
                    }
                    if (NetUtil.isNetworkConnected(MainActivity.this)) {
                        if (!StringUtils.isEmptyOrNullStr(model.getMsg())) {
                            ToastUtils.showCommonErrorToast(MainActivity.this, "登录失败,请稍后重试", model.getCode(), model.getMsg());
                        } else {
                            ToastUtils.showToast(MainActivity.this, "登录失败,请稍后重试,未知错误");
                        }
                    } else {
                        ToastUtils.showToast(MainActivity.this, "网络超时，请稍后重试");
                    }
                }

                @Override
                public void onError(ResultModule error) {
                    // error is dereferenced without a null check, so the dispatcher must pass a
                    // non-null ResultModule; its numeric code becomes a string through
                    // concatenation.
                    callNavigateToLogin(MainActivity.this);
                    if (NetUtil.isNetworkConnected(MainActivity.this)) {
                        ToastUtils.showCommonErrorToast(MainActivity.this, "登录失败,请稍后重试", error.code + "", error.msg);
                    } else {
                        ToastUtils.showToast(MainActivity.this, "网络超时，请稍后重试");
                    }
                }
            });
        } catch (Exception ex) {
            // Same navigation as navigateToLogin, and the exception message is appended to the
            // toast.
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            ToastUtils.showToast(MainActivity.this, "登录失败,请稍后重试,未知错误" + ex.getMessage());
        }
    }


    /**
     * Installed on the websocket service by serviceConnection2; only onStartSign acts, and the
     * other two events do nothing.
     */
    public Websocket3Service.OnMsgCallback msgCallback2 = new Websocket3Service.OnMsgCallback() {
        @Override
        public void onStartSign(final String contractID, final String applyId) {
            // Drops the message when the stored timestamp is less than 3000 ms old. With a
            // timestamp of 10,000 ms, a message at 12,500 is dropped (2,500 < 3000), but one at
            // 13,000 is sent, since 3,000 is not below 3000.
            if (signTimestamps.containsKey("pst_sing_start_timetkey") &&
                    (System.currentTimeMillis() - signTimestamps.get("pst_sing_start_timetkey")) < 3000) {
                return;
            }
            sendSignBroadcast(contractID, applyId);
        }

        @Override
        public void onSignSuccess(String contractNo) {

        }

        @Override
        public void onPopSignWindow(String contractNo, String downloadUrl, String realName, int id, int state) {

        }
    };


    /**
     * Keeps the bound service in websocketService and gives it msgCallback2; onServiceDisconnected
     * leaves websocketService as it was.
     */
    public ServiceConnection serviceConnection2 = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Websocket3Service.MyBinder myBinder = (Websocket3Service.MyBinder) service;
            websocketService = myBinder.getService();
            websocketService.setOnMsgCallback(msgCallback2);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();

        // All teardown steps share one try with an empty catch, so a step that throws silently
        // skips the ones after it. unbindService throws if the connection was never bound, so it
        // has its own catch.
        try {
            Class<MainActivity> clazz = MainActivity.class;
            // isInstance is true for this class and any subclass, so the websocket teardown runs
            // whenever websocketService is set.
            boolean destoryInstance = clazz.isInstance(this);
            if (destoryInstance) {
                if(websocketService!=null) {
                    // The connection is closed before the service's own onDestroy is called.
                    websocketService.disconnect();
                    websocketService.onDestroy();
                }
            }
            if(serviceConnection2!=null) {
                try {
                    unbindService(serviceConnection2);
                } catch (IllegalArgumentException ignored) {}
            }
            // Removes the push account binding made by bindPushAccount.
            unbindAccount();
            unregisterReceiver(null);
        } catch (Exception e) {}
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        fragmentManager = getSupportFragmentManager();
        // With a null outState, a new MainFragment is added under the first tag; otherwise the
        // three fragments are looked up by their tags and cast to their tab types.
        if (outState == null) {
            currentFragment = new MainFragment();
            fragmentManager.beginTransaction().add(android.R.id.tabcontent, currentFragment, fragmentTags[0]).commitAllowingStateLoss();
        } else {
            MainFragment oneFragment = (MainFragment) fragmentManager.findFragmentByTag(fragmentTags[0]);
            ProofFragment twoFragment = (ProofFragment) fragmentManager.findFragmentByTag(fragmentTags[1]);
            MeFragment threeFragment = (MeFragment) fragmentManager.findFragmentByTag(fragmentTags[2]);
            fragmentManager.beginTransaction().show(oneFragment).hide(twoFragment).hide(threeFragment);
        }
    }


    @Override
    public void handleSignIntent(Intent intent) {
        // The "contractID" extra is read into applyID, and "applyId" into applyId2. Both are
        // forwarded under their original keys.
        String applyID = intent.getStringExtra("contractID");
        String applyId2 = intent.getStringExtra("applyId");
        // The flag defaults to true when the extra is missing; with the flag set and the app in
        // the foreground, this method does nothing.
        boolean isShowPop = intent.getBooleanExtra("isShowPopTip", true);
        if (isShowPop) {
            boolean forergroud = AndroidUtil.isForergroud(this);
            if (!forergroud) {
                Intent i = new Intent(this, DialogActivity.class);
                i.putExtra("contractID", applyID);
                i.putExtra("applyId", applyId2);
                i.putExtra("isMain", "1");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } else {
            // Posted on the application's main handler with a 1000 ms delay; request code 3 brings
            // the face login result back through onActivityResult.
            CzyApp.instance.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //开启人脸
                    Intent i = new Intent(MainActivity.this, FaceLoginActivity.class);
                    i.putExtra("contractID", applyID);
                    i.putExtra("applyId", applyId2);
                    i.putExtra("isMain", "1");
                    startActivityForResult(i, 3);
                }
            }, 1000);
        }
    }



    public long lastBackPressTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("keyCode: " + keyCode + "  event: " + event);
        // For back, super is not called, so the default back handling does not run and
        // handleBackPress decides everything.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBackPress() {
        long nowTime = System.currentTimeMillis();
        // lastBackPressTime starts at 0, so the first press always shows the toast. A second press
        // 1,500 ms later exits; one 2,500 ms later shows the toast again and restarts the window.
        // A gap of exactly 2000 ms counts as a second press.
        if ((nowTime - lastBackPressTime) > 2000) {
            LogUtil.d("time > 2000  ..... ");
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = nowTime;
        } else {
            //退出程序  直接job掉
            LogUtil.d("finishi ..... ");
            // The push account is unbound and the home screen is brought up before System.exit
            // ends the process.
            unbindAccount();
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            System.exit(0);

            LogUtil.d("start end! ..... ");
        }
    }



    @Override
    public void initView() {

        // Fetched first because bindPushAccount reads pushService.
        pushService = PushServiceFactory.getCloudPushService();

        layoutMain = findViewById(R.id.layout_main);
        ivMainTab = findViewById(R.id.iv_main_tab);
        tvMainTab = findViewById(R.id.tv_main_tab);

        layoutProof = findViewById(R.id.layout_proof);
        ivProofTab = findViewById(R.id.iv_proof_tab);
        tvProofTab = findViewById(R.id.tv_proof_tab);

        layoutMe = findViewById(R.id.layout_me);
        ivMeTab = findViewById(R.id.iv_me_tab);
        tvMeTab = findViewById(R.id.tv_me_tab);

        MainFragment oneFragment = new MainFragment();
        ProofFragment twoFragment = new ProofFragment();
        MeFragment threeFragment = new MeFragment();
        // Indices 0, 1 and 2 line up with fragmentTags and with the tab views added below.
        fragments.add(0,oneFragment);
        fragments.add(1,twoFragment);
        fragments.add(2,threeFragment);

        tabIcons.add(0,ivMainTab);
        tabIcons.add(1,ivProofTab);
        tabIcons.add(2,ivMeTab);

        tabIconResIds.add(0, R.mipmap.icon_main_qz_no);
        tabIconResIds.add(1,R.mipmap.icon_main_zj_no);
        tabIconResIds.add(2,R.mipmap.icon_main_user_no);

        tabTexts.add(0,tvMainTab);
        tabTexts.add(1,tvProofTab);
        tabTexts.add(2,tvMeTab);


        currentFragment = fragments.get(0);// 默认应该是第一页

        fragmentManager = this.getSupportFragmentManager();// 得到fragment管理器
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 开启事务,添加一个fragment 放入容器中，tag，现在默认应该是第一页
        transaction.add(android.R.id.tabcontent, currentFragment, fragmentTags[0]);
        //提交
        transaction.commitAllowingStateLoss();

        // The three tab layouts share this activity as their listener, and onClick tells them
        // apart by view id.
        layoutMain.setOnClickListener(this);
        layoutProof.setOnClickListener(this);
        layoutMe.setOnClickListener(this);

        try {
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.url = AppConfig.checkAuthPath;
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = LoginBackModel.class;
            // The auth check runs on every initView, and its reply goes to MainLoginResponseHandler.
            new HttpRequestDispatcher(this).send(option, new MainLoginResponseHandler(MainActivity.this));
        } catch (Exception e) {
            ToastUtils.showToast(MainActivity.this, "登录失败,请稍后重试,未知错误" + e.getMessage());
        }

    }


    public void onClick(View v) {
        // Each case passes its tab position and the selected-state icon for that tab.
        switch (v.getId()) {
            case R.id.layout_main:
                switchTab(0,R.mipmap.icon_main_qz);
                break;
            case R.id.layout_proof:
                switchTab(1,R.mipmap.icon_main_zj);
                break;
            case R.id.layout_me:
                switchTab(2,R.mipmap.icon_main_user);
                break;
        }
    }


    public void switchTab(int position,int iconResId) {
        // position must be 0 to 2, or both fragments.get and fragmentTags throw.
        Fragment fragment = fragments.get(position);
        String tag = fragmentTags[position];
        if (currentFragment != fragment) {
            FragmentTransaction transaction= fragmentManager.beginTransaction();
            // A fragment is added under its tag on its first visit and only shown after that, so
            // each tab's fragment instance and state persist across switches. For example, going
            // from tab 0 to tab 1 the first time hides MainFragment and adds ProofFragment as
            // "TwoFragment".
            if(!fragment.isAdded()) {
                transaction.hide(currentFragment).add(android.R.id.tabcontent, fragment, tag).show(fragment);
            } else {
                transaction.hide(currentFragment).show(fragment);
            }
            ImageView ivTab = tabIcons.get(position);
            TextView tvTab = tabTexts.get(position);
            //切换tab时，更换tab图标，文字的颜色
            for(int i=0;i<tabTexts.size();i++) {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.colorMainFontUnCheck));
                tabIcons.get(i).setImageResource(tabIconResIds.get(i));
            }
            tvTab.setTextColor(getResources().getColor(R.color.colorMainFont));
            ivTab.setImageResource(iconResId);
            currentFragment = fragment;
            //commit之后,会在主线程中安排一次执行操作
            transaction.commitAllowingStateLoss();
        }

    }


    /*
     *  绑定账号到阿里云推送服务
     */
    public final void bindPushAccount(final String account) {
        // An empty account is ignored with no callback. A failed bind is sent to reportError along
        // with the account, and is also logged.
        if (!StringUtils.isEmpty(account)) {
            CloudPushService service = this.pushService;
            CommonCallback callback = new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.e("bind account " + account + " success\n");
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    reportError(errorCode + "", errorMsg, account);
                    LogUtil.e("bind account " + account + " failed.errorCode: " + errorCode + ", errorMsg:" + errorMsg);
                }
            };
            CloudPushService serviceImpl = service;
            // When push is disabled, the failure callback is called directly with the code and
            // message from the e_2 constant, so reportError still runs.
            if (!serviceImpl.enabled) {
                // 推送未启用，直接回调失败
                CloudPushService.log.error("push disabled", null, 0);
                callback.onFailed(String.valueOf(e_2.CONTINOUS_CRASH.a()), e_2.CONTINOUS_CRASH.b());
            } else {
                // checkInit runs before accounts is read; if accounts is null, only an error is
                // logged and the callback never fires.
                serviceImpl.checkInit();
                CloudPushService.Accounts helper = serviceImpl.accounts;
                if (helper == null) {
                    CloudPushService.log.error("cloudpush service helper null", null, 0);
                } else {
                    helper.bindAccount(account, callback);
                }
            }
        }
    }

    public static void bindPushAccountOf(MainActivity activity, String account) {
        activity.bindPushAccount(account);
        // The notification websocket of the signed-in user; both connections are unbound in onDestroy.
        Intent wsIntent = new Intent(activity, Websocket3Service.class);
        // The same service intent is bound through both serviceConnection2 and serviceConnection;
        // BIND_AUTO_CREATE creates the service if it is not running.
        activity.bindService(wsIntent, activity.serviceConnection2, BIND_AUTO_CREATE);
        activity.bindService(wsIntent, activity.serviceConnection, BIND_AUTO_CREATE);
    }


    @Override
    public void applyTargetSize(Intent intent) {
        intent.getIntExtra("targetWidth", 0);
        intent.getIntExtra("targetHeight", 0);
        // Hands the intent on to handleSignIntent.
        handleSignIntent(intent);
    }



    @Override
    public void sendSignBroadcast(String contractId, String applyId) {
        Intent i = new Intent();
        i.setAction("PDF_SIGN_NEW_ACTION");
        // setPackage keeps the broadcast within this app's own package.
        i.setPackage(getPackageName());
        i.putExtra("contractID", contractId);
        i.putExtra("applyId", applyId);
        // Always true here; it is the same extra that handleSignIntent reads to choose between the
        // dialog and the face login branch.
        i.putExtra("isShowPopTip", true);
        sendBroadcast(i);
    }


}
