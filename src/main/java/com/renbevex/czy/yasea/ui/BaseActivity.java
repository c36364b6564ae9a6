/*
 * Base screen logic that loads login settings and server addresses when an activity is created,
 * and turns signing broadcasts into a video-room launch. A "PDF_ALERT_WINDOW_ACTION" broadcast
 * carries URL-encoded JSON, and mBroadcastReceiver sends it on as a sign, render or
 * "PDF_SIGN_NEW_ACTION" broadcast. PdfActionReceiver throttles that action and passes it to
 * handleSignIntent, which opens DialogActivity or FaceLoginActivity. The face result, or a
 * "FACE_ACTION" broadcast, goes to requestRoomToken, whose reply starts TRTCCloudActivity through
 * startTrtcRoom. A shared loading dialog, a static timestamp map and AppConfig's static URLs carry
 * state between these steps.
 */
package com.renbevex.czy.yasea.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.api.AppConfig;
import app.miveno.LoadingDialog;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.entity.PdfUrlModel;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.util.AndroidUtil;
import com.renbevex.czy.util.ConvertUtils;
import com.renbevex.czy.util.CustomDialog;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.IPickPhotoListener;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PhotoUtils;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.SoftKeyboardUtil;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.util.UriUtils;
import com.renbevex.czy.util.sharepres.SharePreferHelper;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.KeySecrModel;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.renbevex.czy.yasea.system.CzyApp;
import com.lanrovio.activity.TRTCCloudActivity;

import cz.msebera.android.httpclient.Header;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.ossrs.yasea.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created and registered in onResume and unregistered in onStop, so "FACE_ACTION" broadcasts
     * reach it only while the activity is started. A new instance is registered on each resume
     * that follows a stop.
     */
    public FaceBroadcastReceiver faceReceiver;
    public CustomDialog dialog;
    /**
     * Registered once in onResume and kept until onDestroy, so alert broadcasts still arrive while
     * the activity is stopped.
     */
    public mBroadcastReceiver alertReceiver;
    /**
     * The "time" value of the last accepted "alert_sign_window" payload. Zero means none has been
     * accepted yet, and a later payload with the same time is dropped.
     */
    public long lastAlertTime;
    /**
     * Per-user download folder under external storage. It is built in onCreate from the app name
     * and the stored USERID_KEY, so user "42" gives ".../<app name>/42/下载/".
     */
    public String downloadPath;
    /**
     * Static, so every instance of this class shares the throttle timestamps. Keys are the action
     * key strings, and each value is the System.currentTimeMillis() of the last accepted event for
     * that key.
     */
    public static final ConcurrentHashMap<String, Long> lastEventTimes = new ConcurrentHashMap<>();

    /**
     * Callback contract with two methods, each receiving a pair of strings.
     */
    public interface StringPairListener {
        void onOrderStatus(String suc1, String suc2);
        void onWxOrderStatus(String warn1, String warn2);
    }
    /**
     * Posted 15000 ms after showLoading, so a dialog shown that way closes itself if no response
     * handler dismisses it first. dismissLoading removes this task, which stops a stale timer from
     * closing a dialog opened later.
     */
    public Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
            // Also drops any other queued copy of this task once it has fired.
            CzyApp.instance.mainHandler.removeCallbacks(hideLoadingTask);
        }
    };

    /**
     * Registered by registerPdfReceiver for three actions. Two of them are throttled to one event
     * per 2000 ms, each under its own key in lastEventTimes.
     */
    public class PdfActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("PDF_VIDEO_ROOM_EXIT_ACTION".equals(intent.getAction())) {

            }
            if ("PDF_SIGN_ALERT_WINDOW_ACTION".equals(intent.getAction())) {
                // A dropped event does not refresh the timestamp, so the window counts from the
                // last accepted event. With an accepted event at t=10000, an event at t=11500 is
                // dropped (difference 1500 < 2000) and an event at t=12100 is accepted.
                if (lastEventTimes.containsKey(signAlertActionKey) && (System.currentTimeMillis() - lastEventTimes.get(signAlertActionKey) < 2000)) {
                    LogUtil.put("BaseActivity", "service PDF_SIGN_NEWALERT_ACTION_KEY called too quickly ");
                    return; // Ignore events occurring too quickly
                }
                lastEventTimes.put(signAlertActionKey, System.currentTimeMillis());
                // Stores the target width and height first, then continues through
                // handleSignIntent.
                handleTargetSizeIntent(intent);
            }
            if ("PDF_SIGN_NEW_ACTION".equals(intent.getAction())) {
                // Uses a separate key from the alert action, so throttling one of these two
                // actions never blocks the other.
                if (lastEventTimes.containsKey(signActionKey) && (System.currentTimeMillis() - lastEventTimes.get(signActionKey) < 2000)) {
                    LogUtil.put("BaseActivity", "service PDF_SIGN_NEW_ACTION called too quickly ");
                    return; // Ignore events occurring too quickly
                }
                lastEventTimes.put(signActionKey, System.currentTimeMillis());
                handleSignIntent(intent);
            }
        }
    }

    /**
     * Hook called in onCreate right after hostActivity is set and before the launch-count check.
     * It is empty here, so an overriding class can read its intent extras at that point.
     */
    public void initExtras() {

    }

    /**
     * Handles "PDF_ALERT_WINDOW_ACTION". The "title" extra picks the branch, and the "content"
     * extra holds URL-encoded JSON.
     */
    public class mBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("PDF_ALERT_WINDOW_ACTION".equals(intent.getAction())) {
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                try {
                    // A null or malformed "content", or a missing JSON key below, throws. The
                    // catch at the end prints the trace and drops the broadcast.
                    JSONObject jsonObject = new JSONObject(URLDecoder.decode(content, "utf-8"));
                    if ("alert_sign_window".equals(title)) {
                        // Duplicate filter. If two payloads both carry time 57, the second returns
                        // here, because lastAlertTime was set to 57 by the first.
                        if (lastAlertTime > 0L && lastAlertTime == jsonObject.getInt("time")) {
                            return;
                        }
                        lastAlertTime = jsonObject.getInt("time");
                        // Sizes arrive as strings. Math.abs turns a negative parsed value
                        // positive, so "-300" would be sent as 300.
                        final String width = jsonObject.getString("width");
                        final String height = jsonObject.getString("height");
                        Intent intentSignAction = new Intent();
                        intentSignAction.putExtra("contractID", jsonObject.getString("contract_id"));
                        intentSignAction.putExtra("applyId", jsonObject.getString("apply_id"));
                        intentSignAction.putExtra("signatureId", jsonObject.getString("signature_id"));  // 签名id
                        intentSignAction.putExtra("width", Math.abs(ConvertUtils.strToInt(width)));  // 签名宽度
                        intentSignAction.putExtra("height", Math.abs(ConvertUtils.strToInt(height)));  // 签名高度
                        // None of the three receivers registered in this class listens for
                        // "PDF_SIGN_ACTION".
                        intentSignAction.setAction("PDF_SIGN_ACTION");
                        sendBroadcast(intentSignAction);
                    } else if ("render_paper".equals(title)) {
                        // Reuses the intent variable to broadcast "PDF_UPDATE_ACTION", with the
                        // payload's "file_url" as "filePath".
                        intent = new Intent();
                        intent.putExtra("filePath", jsonObject.getString("file_url"));
                        intent.setAction("PDF_UPDATE_ACTION");
                        sendBroadcast(intent);
                    } else if ("start_ixbelio".equals(title)) {
                        String room_id = jsonObject.getString("room_id");
                        String apply_id = jsonObject.getString("apply_id");
                        // Checks a 3000 ms window under its own key. broadcastSignAction then
                        // sends "PDF_SIGN_NEW_ACTION", which PdfActionReceiver throttles again
                        // with 2000 ms.
                        if (lastEventTimes.containsKey("pst_sing_start_timetkey") && (System.currentTimeMillis() - lastEventTimes.get("pst_sing_start_timetkey") < 3000)) {
                            return; // Ignore events occurring too quickly
                        }
                        broadcastSignAction(room_id, apply_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes the same three extras that the request-code-3 result carries into requestRoomToken,
     * so both paths lead to the room token request.
     */
    public class FaceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FACE_ACTION".equals(intent.getAction())) {
                String contract_id = intent.getStringExtra("contractID");
                String applyID = intent.getStringExtra("applyId");
                String cert_token = intent.getStringExtra("certToken");
                requestRoomToken(contract_id, applyID, cert_token);
            }
        }
    }

    /**
     * The single loading dialog of this activity. It is null when no dialog exists, and
     * dismissLoading nulls it so the next show creates a fresh one.
     */
    public LoadingDialog progressDialog;

    /**
     * Reuses the existing dialog and returns before posting the timer if it is already showing, so
     * each showing gets at most one auto-dismiss. If creating or showing the dialog throws, the
     * exception is swallowed and no timer is posted.
     */
    public void showLoading(boolean canCancel) {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }

            if (progressDialog.isShowing()) {
                return;
            }

            progressDialog.setCancelable(canCancel);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            CzyApp.instance.mainHandler.postDelayed(hideLoadingTask, 15000);
        } catch (Exception e) {
        }
    }
    /**
     * Set by setDefaultToken in onCreate, then replaced with the room token in startTrtcRoom.
     */
    public String token ;
    /**
     * Read in onCreate from the preferences named after the app, with a fixed default when "APPID"
     * is absent. It is passed to the room as "app_id".
     */
    public String appId ;
    public String userId;
    public Activity hostActivity;
    /**
     * The "DATA_LOGIN" preferences. This stays null before onCreate and also when onCreate
     * redirects to LoginActivity, because that branch returns before this is assigned.
     */
    public SharedPreferences prefs;
    /**
     * The two keys under which PdfActionReceiver records throttle times in lastEventTimes.
     */
    public String signActionKey = "PDF_SIGN_NEW_ACTION_KEY";
    public String signAlertActionKey = "PDF_SIGN_NEWALERT_ACTION_KEY";
    /**
     * Set by handleTargetSizeIntent. They are sent to the room only when both are positive, and
     * reset to 0 after the room starts.
     */
    public int targetWidth;
    public int targetHeight;


    /**
     * "isShowPopTip" defaults to true when absent. When true, the contract is shown in
     * DialogActivity, but only if the app is not in the foreground. When false, face login starts
     * after a one-second delay.
     */
    public void handleSignIntent(Intent intent) {
        final String contractID = intent.getStringExtra("contractID");
        final String applyId = intent.getStringExtra("applyId");
        boolean isShowPopTip = intent.getBooleanExtra("isShowPopTip", true);
        if (isShowPopTip) {
            // In the foreground this branch does nothing.
            if (!AndroidUtil.isForergroud(this)) {
                Intent i = new Intent(BaseActivity.this, DialogActivity.class);
                i.putExtra("contractID", contractID);
                i.putExtra("applyId", applyId);
                startActivity(i);
            }
        } else {
            CzyApp.instance.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent loginIntent = new Intent(BaseActivity.this, FaceLoginActivity.class);
                    loginIntent.putExtra("contractID", contractID);
                    loginIntent.putExtra("applyId", applyId);
                    // Request code 3 is matched in onActivityResult, which reads the contract,
                    // apply id and cert token from the returned intent.
                    startActivityForResult(loginIntent, 3);
                }
            }, 1000);
        }
    }

    /**
     * IPickPhotoListener接口，保证其中的回调方法在OnActivityResult生命周期中被回调。（详细见BaseActivity的OnActivityResult方法）
     */
    public IPickPhotoListener pickPhotoListener;

    /**
     * 判断是否有权限
     */
    public boolean checkAndRequestPermissions() {
        // Below Android M, permissions are granted at install time, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // Collects only the permissions not yet granted, so the request asks for just the missing
        // ones.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Returning false tells the caller to wait for onRequestPermissionsResult, which matches
        // request code 4096.
        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(this,
                    (String[]) permissions.toArray(new String[0]),
                    4096);
            return false;
        }
        return true;
    }

    /**
     * Static entry point that calls startTrtcRoom on the given activity. The room token response
     * handler uses it.
     */
    public static void launchRoomFor(BaseActivity launcher, String cid, String applyId, String certToken, String token, int id) {
        launcher.startTrtcRoom(cid, applyId, certToken, token, id);
        }

    /**
     * Created in onCreate. showTwoButtonDialog depends on it, so it can only run after a normal
     * onCreate.
     */
    public CustomDialog.Builder builder;
    /**
     * Cancels the auto-dismiss timer before closing the dialog. When no dialog exists, only the
     * timer is removed.
     */
    public void dismissLoading() {
        try {
            CzyApp.instance.mainHandler.removeCallbacks(hideLoadingTask);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Unlike showLoading, it posts no auto-dismiss timer and does not set whether the dialog can
     * be cancelled. The dialog stays up until dismissLoading runs.
     */
    public void showLoadingIndefinitely() {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }

            if (progressDialog.isShowing()) {
                return;
            }

            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 解除设备与账号的绑定
     */
    public void bindDevice() {
        // Calls unbindAccount on the cloud push service. Success is only logged, while failure is
        // reported through reportError and logged with the error code and message.
        CloudPushService userAuthProvider = PushServiceFactory.getCloudPushService();
        userAuthProvider.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("unbind account success\n");
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                reportError(errCode + "", errMsg, "调用该接口后,设备与账号的绑定关系解除");
                StringBuilder sb = new StringBuilder();
                sb.append("bind account failed.");
                sb.append("errorCode: ").append(errCode);
                sb.append(", errorMsg:").append(errMsg);
                sb.append("\n");
                LogUtil.e(sb.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 with null data also fails the next test, which checks for 0x1010, so nothing
        // happens.
        if (data != null && requestCode == 3) {
            String contractID = data.getStringExtra("contractID");
            String applyId = data.getStringExtra("applyId");
            String certToken = data.getStringExtra("certToken");
            requestRoomToken(contractID, applyId, certToken);
        } else if (requestCode == 0x1010) {
            // 处理选择图片回调:
            if (data != null && data.getData() != null) {
                LogUtil.d("uri: " + data.getData());
                String path;
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // content://URI
                    new UriUtils();
                    path = UriUtils.getPath(this, uri);
                } else {
                    // 直接通过文件路径读取
                    path = uri.getPath();
                }
                File photoFile = new File(path);
                // Replaces the original URI with a file URI, so the listener always receives a
                // file-scheme URI.
                uri = Uri.fromFile(photoFile);
                // The bitmap is decoded only when a listener is set to receive it.
                if (pickPhotoListener != null) {
                    // 并回调图片
                    File file_ = new File(path);
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(uri, this);
                    pickPhotoListener.onPickReturn(uri, bitmap, file_, path);
                }
            }
        }
    }

    /**
     * Checks connectivity first. Offline, a fixed network message replaces the server's code and
     * message.
     */
    public void showResultError(String msg, ResultModule resultModule) {
        if (NetUtil.isNetworkConnected(this)) {
            ToastUtils.showCommonErrorToast(this, msg, new StringBuilder().append(resultModule.code)
                    .append("").toString(), resultModule.msg);
        } else {
            ToastUtils.showToast(this, "网络无法连接，请检查网络设置！");
        }
    }

    /**
     * A null model shows only msg. When online, a non-empty server message gives the detailed
     * toast with code and message, and otherwise only msg appears. Offline shows the network
     * message.
     */
    public void showRequestError(String msg, BaseModel baseModel) {
        if (baseModel == null) {
            ToastUtils.showToast(this, msg);
            return;
        }
        if (NetUtil.isNetworkConnected(this)) {
            if (!StringUtils.isEmptyOrNullStr(baseModel.getMsg())) {
                ToastUtils.showCommonErrorToast(this, msg, baseModel.getCode(), baseModel.getMsg());
            } else {
                ToastUtils.showToast(this, msg);
            }
        } else {
            ToastUtils.showToast(this, "网络无法连接，请检查网络设置！");
        }
    }

    /**
     * The left button is wired as the positive button and the right as the negative one. The built
     * dialog is kept in the dialog field.
     */
    public void showTwoButtonDialog(String tipMsg, String leftBtn, String rightBtn,
                                       View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        dialog = builder.setMessage(tipMsg)
                .setPositiveButton(leftBtn,leftClickListener)
                .setNegativeButton(rightBtn,rightClickListener)
                .createTwoButtonDialog();
        dialog.show();
    }

    /**
     * Registration flags, checked in onResume and cleared on unregistering so each receiver is
     * registered at most once at a time.
     */
    public boolean alertReceiverRegistered = false;
    public PdfActionReceiver pdfActionReceiver;
    public boolean faceReceiverRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initExtras and the AppConfig setup run before the launch-count check, and
        // everything after that check is skipped when it redirects.
        super.onCreate(savedInstanceState);

        hostActivity = this;
        initExtras();

        AppConfig.rebuildPaths();
        AppConfig.initScreenSize(this);
        // Any value other than 1, such as 0 or 2, sends the user to LoginActivity and finishes
        // this activity. The fields below then keep their defaults.
        if(CzyApp.launchCount!=1){
            Intent intent = new Intent(CzyApp.appContext,LoginActivity.class);
            // NEW_TASK is needed because the start comes from the application context, and
            // CLEAR_TASK removes the activities already in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CzyApp.appContext.startActivity(intent);
            finish();
            return;
        }
        FileUtils fileUtils = new FileUtils();
        // The same preferences file that requestRoomToken reads the cookie values from.
        prefs = getSharedPreferences("DATA_LOGIN", MODE_MULTI_PROCESS);
        PushServiceFactory.getCloudPushService();
        builder = new CustomDialog.Builder(this);
        userId = prefs.getString("USERID_KEY", "");
        // For user "42" this gives "<external storage>/<app name>/42/下载/".
        downloadPath = Environment.getExternalStorageDirectory()
                .toString() + "/" + getString(R.string.app_name) + "/" + userId + "/下载/";
        final SharedPreferences perfs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        appId = perfs.getString("APPID", "YOUR_URTC_APP_ID");
        setDefaultToken();
        userId = prefs.getString("USERID_KEY", "");
        downloadPath = Environment.getExternalStorageDirectory()
                .toString() + "/" + getString(R.string.app_name) + "/" + userId + "/下载/";
        if (PdfListActivity.class.isInstance(this) || MainActivity.class.isInstance(this) || TRTCCloudActivity.class.isInstance(this)) {
            String ip = prefs.getString("ip", "");
            if (!StringUtils.isEmptyOrNullStr(ip)){
                AppConfig.baseUrl = "https://" + ip + "api/";
                AppConfig.wsNotifyUrl = "wss://" + ip + "ws/notify/" + prefs.getString("UID", "");
            }
        }
        fetchAppKey();
    }
    /**
     * Returns at once if an app key is already stored. Otherwise it sends a cached GET, and every
     * callback and the catch block close the loading dialog.
     */
    public void fetchAppKey() {
        String key = SharePreferHelper.getString("appKey11");
        if (!StringUtils.isEmpty(key)) {
            return;
        }
        try {
            RequestOption requestOption = new RequestOption();
            requestOption.shouldCache = true;
            requestOption.url = "TOKEN_KEY";
            requestOption.reqType = RequestOption.ReqType.GET;
            requestOption.responseClass = LoginBackModel.class;
            requestOption.params = new LinkedHashMap<>();

            new HttpRequestDispatcher(this).send(requestOption, new ResultCallback() {

                @Override
                public void onSuccess(Object response) {
                    KeySecrModel object = (KeySecrModel) response;
                    // Both values are stored only when the secret is non-empty. A reply without a
                    // secret leaves the key unset, so the request is sent again on the next
                    // onCreate.
                    if (object != null && !StringUtils.isEmpty(object.getApi_secret())) {
                        SharePreferHelper.putString("appKey11", object.getApp_key());
                        SharePreferHelper.putString("appSect11", object.getApi_secret());
                    }
                    dismissLoading();
                }

                @Override
                public void onError(ResultModule result) {
                    dismissLoading();
                }

                @Override
                public void onRejected(Object type) {
                    dismissLoading();
                    KeySecrModel object = (KeySecrModel) type;
                }
            });
        } catch (Exception e) {
            LogUtil.put("BaseActivity", "登录失败,请稍后重试,未知错误" + e.getMessage());
            dismissLoading();
        }
    }
    public void setDefaultToken() {
       // Fixed starting value. startTrtcRoom overwrites it with the token returned by the server.
       token = "testoken";

    }
    /**
     * Posts an error report to AppConfig.bugReportPath with a 60-second timeout. A reply whose
     * code is not "OK" shows the server message, and failures show a toast that depends on
     * connectivity.
     */
    public void reportError(String errCode, String errMsg, String hint) {
        try {
            RequestOption requestOption = new RequestOption();
            requestOption.showLoading = true;
            requestOption.shouldCache = false;
            requestOption.url = AppConfig.bugReportPath;
            requestOption.reqType = RequestOption.ReqType.POST;
            requestOption.timeout = 60 * 1000L;
            requestOption.responseClass = PdfUrlModel.class;
            LinkedHashMap hashMap = new LinkedHashMap<>();
            hashMap.put("code", errCode);
            hashMap.put("desc", errMsg);
            // Joins the hint and the user's nickname around a fixed separator into the "notes"
            // field.
            hashMap.put("notes", hint+"---用户名---"+ PreferenceUtils.getNickname(BaseActivity.this));
            requestOption.params = hashMap;

            new HttpRequestDispatcher(this).send(requestOption, new ResultCallback() {

                @Override
                public void onSuccess(Object response) {
                    try {
                        PdfUrlModel object = (PdfUrlModel) response;
                        if (!"OK".equals(object.getCode())) {
                            ToastUtil.showShort(BaseActivity.this, object.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(ResultModule result) {
                    if (NetUtil.isNetworkConnected(BaseActivity.this)) {
                        ToastUtils.showCommonErrorToast(BaseActivity.this, "登录失败,请稍后重试", new StringBuilder().append(result.code).append("").toString(), result.msg);
                    } else {
                        ToastUtils.showToast(BaseActivity.this, "网络超时，请稍后重试");
                    }
                }
                @Override
                public void onRejected(Object type) {
                    // When online, a rejection shows details only if the server message is
                    // non-empty. Otherwise nothing is shown.
                    BaseModel baseModel = (BaseModel) type;

                    if (NetUtil.isNetworkConnected(BaseActivity.this)) {
                        if (!StringUtils.isEmptyOrNullStr(baseModel.getMsg())) {
                            ToastUtils.showCommonErrorToast(BaseActivity.this, "登录失败,请稍后重试", baseModel.getCode(), baseModel.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(BaseActivity.this, "网络超时，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast(this, e.getMessage());
        }
    }
    /**
     * GET request whose URL ends with applyId and "&user_id=" plus the stored uuid, so
     * rtcSignaturePath must end at the point where the apply id value goes.
     */
    public void requestRoomToken(String contractID, String applyId, String certToken) {
        try{
            // The indefinite variant is used because these requests may run up to 100000 ms, past
            // the 15000 ms auto-dismiss. The response handlers dismiss it.
            showLoadingIndefinitely();
            AsyncHttpClient client = new AsyncHttpClient();
            String strUrl = AppConfig.rtcSignaturePath + applyId + "&user_id=" + PreferenceUtils.getUuid(BaseActivity.this);
            // Both timeouts are 100000 ms, well past the 15000 ms auto-dismiss of showLoading.
            client.setConnectTimeout(100000);
            client.setResponseTimeout(100000);
            client.setMaxConnections(100000);
            SharedPreferences sharedPreferences = getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
            // With csrToken "abc" and sessionid "xyz" this sends "csrftoken=abc; sessionid=xyz".
            // Missing values become empty strings.
            client.addHeader("cookie", "csrftoken="+sharedPreferences.getString("csrToken", "") + "; sessionid=" + sharedPreferences.getString("sessionid", ""));
            client.addHeader("X-CSRFToken", sharedPreferences.getString("csrToken", ""));
            client.addHeader("referer", "https://service.example/.");
            client.get(this, strUrl, new JsonHttpResponseHandler() {


                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                    // Dismisses the dialog before the finishing check, so it closes even when no
                    // toast can be shown.
                    dismissLoading();
                    try {
                        if (!isFinishing()){
                            if(NetUtil.isNetworkConnected(BaseActivity.this)) {
                                // 无响应体时没有错误详情
                                if (object == null) {
                                    ToastUtils.showToast(BaseActivity.this, "提交签名失败,请稍后重试");
                                    return;
                                }
                                LogUtil.d("onFailure: " + object.toString());

                                // getString throws if "msg" or "code" is missing. The catch below
                                // prints the trace and no toast appears.
                                String  msg = object.getString("msg");
                                String     code = object.getString("code");
                                ToastUtils.showCommonErrorToast(BaseActivity.this, "提交签名失败,请稍后重试", code, msg);
                            } else {
                                ToastUtils.showToast(BaseActivity.this, getResources().getString(com.norlalin.easy.R.string.str_net_error));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    dismissLoading();
                    try{
                        // 响应中含有房间令牌，只记录状态码
                        LogUtil.e("----------onSuccess: "+ response.optString("code"));
                        String  msg = response.getString("msg");
                        String     code = response.getString("code");
                        // Only code "OK" leads on. Any other code shows the server's code and
                        // message.
                        if("OK".equals(code)){
                            // optString returns null when "data" is absent, and TextUtils.isEmpty
                            // treats null and "" alike, so no room is started.
                            String data = response.optString("data",null);
                            if(!TextUtils.isEmpty(data)){
                                JSONObject dataObj = new JSONObject(data);
                                // A data object of {"token":"t1","room_id":12} starts the room
                                // with t1 and id 12. Without "room_id", the fixed id 556677 is
                                // used.
                                if (dataObj.has("token")){
                                    String token = dataObj.getString("token");
                                    int userId = 556677;
                                    if (dataObj.has("room_id")) {
                                        userId = dataObj.getInt("room_id");
                                    }
                                    launchRoomFor(BaseActivity.this, contractID, applyId, certToken, token, userId);
                                } else {
                                    // Without "token" the "face_verify_token" value is used with
                                    // id 556677. If neither key exists, getString throws and
                                    // nothing is launched.
                                    String token = dataObj.getString("face_verify_token");
                                    launchRoomFor(BaseActivity.this, contractID, applyId, certToken, token, 556677);
                                }
                            }

                        }else{
                            ToastUtils.showCommonErrorToast(BaseActivity.this, "获取合同详情失败,请稍后重试", code, msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 立即前往视频见证,并配置房间号
     *
     */
    public final void startTrtcRoom(String contractID, String applyId, String certToken, String token, int id) {
        // Builds the launch intent for TRTCCloudActivity. NEW_TASK is added because the start is
        // posted to the application's main handler.
        final Intent intent = new Intent(BaseActivity.this, TRTCCloudActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("cid", contractID);
        intent.putExtra("certToken", certToken);
        intent.putExtra("applyId", applyId);
        // Guards against a second launch while one is pending. A call arriving within the 100 ms
        // before the posted start runs only closes the loading dialog.
        if (!roomLaunching) {
            this.roomLaunching = true;
            final String finalToken = token;
            this.token = finalToken;
            intent.putExtra("room_id", id);
            intent.putExtra("uuid", PreferenceUtils.getNickname(BaseActivity.this));
            intent.putExtra("app_id", appId);
            intent.putExtra("token", finalToken);
            // Sizes are forwarded only when both are positive, so a width of 300 with a height of
            // 0 sends neither.
            if (targetHeight > 0 && targetWidth > 0) {
                intent.putExtra("targetHeight", targetHeight);
                intent.putExtra("targetWidth", targetWidth);
            }
            // The start runs 100 ms later on the main handler. It then clears the launch flag and
            // resets the target size to 0, so the size is used for one launch only.
            CzyApp.instance.mainHandler.postDelayed(() -> {
                startActivity(intent);
                this.roomLaunching = false;
                this.targetHeight = 0;
                this.targetWidth = 0;
            }, 100);
        }
        // Runs whether or not a launch was queued.
        dismissLoading();
    }
    /**
     * Set while a room launch is queued and cleared when it has run.
     */
    public boolean roomLaunching;
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!StringUtils.isEmpty(AppConfig.apiUrl)) {
            outState.putString("API_URL", AppConfig.apiUrl);
        }
        if (!StringUtils.isEmpty(AppConfig.baseUrl)) {
            outState.putString("DOMAIN_NAME", AppConfig.baseUrl);
        }
        if (!StringUtils.isEmpty(AppConfig.wsNotifyUrl)) {
            outState.putString("SIGN_WEB", AppConfig.wsNotifyUrl);
        }
        if (!StringUtils.isEmpty(AppConfig.wxOpenId)) {
            outState.putString("WX_OPENID", AppConfig.wxOpenId);
        }
        if (!StringUtils.isEmpty(AppConfig.wxUnionId)) {
            outState.putString("WX_UNIONID", AppConfig.wxUnionId);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each read falls back to the current value, so a key that was never saved leaves that
        // setting unchanged.
        AppConfig.apiUrl = savedInstanceState.getString("API_URL", AppConfig.apiUrl);
        AppConfig.baseUrl = savedInstanceState.getString("DOMAIN_NAME", AppConfig.baseUrl);
        AppConfig.wsNotifyUrl = savedInstanceState.getString("SIGN_WEB", AppConfig.wsNotifyUrl);
        AppConfig.wxOpenId = savedInstanceState.getString("WX_OPENID", AppConfig.wxOpenId);
        AppConfig.wxUnionId = savedInstanceState.getString("WX_UNIONID", AppConfig.wxUnionId);
        // Rebuilds the derived paths after the base values are restored, so they use the restored
        // addresses.
        AppConfig.rebuildPaths();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the flag so the next onResume registers a fresh face receiver.
        if (faceReceiverRegistered) {
            faceReceiverRegistered = false;
            if (this.faceReceiver != null) {
                unregisterReceiver(faceReceiver);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the soft keyboard on each touch-down that no view consumed before it reached the
        // activity.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            new SoftKeyboardUtil(this).hideSoftKeyboard();
        }

        return super.onTouchEvent(event);
    }
    /**
     * Counts granted results for a single permission callback and is reset to 0 afterwards.
     */
    public int permissionGrantCount = 0;
    // 权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4096) {
            for (int per : grantResults) {
                if (per == PackageManager.PERMISSION_GRANTED) {
                    // 已经授权
                    permissionGrantCount++;
                }
            }
            // Requesting 4 permissions with 3 granted gives 3 != 4, so a short toast appears. A
            // cancelled request returns empty arrays, 0 equals 0, and no toast appears.
            if (permissionGrantCount != permissions.length) {
                Toast.makeText(this, getString(com.norlalin.easy.R.string.common_please_input_roomid_and_userid), Toast.LENGTH_SHORT).show();
            }
            permissionGrantCount = 0;
        }
    }
    /**
     * Sends the room id as "contractID" with "isShowPopTip" set to true. PdfActionReceiver
     * throttles it and handleSignIntent opens DialogActivity only when the app is in the
     * background.
     */
    public void broadcastSignAction(String roomId, String applyId) {
        Intent intent = new Intent();
        intent.setAction("PDF_SIGN_NEW_ACTION");
        intent.putExtra("contractID", roomId);
        intent.putExtra("applyId", applyId);
        intent.putExtra("isShowPopTip", true);
        sendBroadcast(intent);
    }
    @Override
    public void onResume() {
        // registe broadcast receivers
        super.onResume();
        // Registers the PDF receiver first. Its own null check keeps it to one registration per
        // instance.
        registerPdfReceiver();
        if (!alertReceiverRegistered) {
            alertReceiver = new mBroadcastReceiver();
            alertReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("PDF_ALERT_WINDOW_ACTION");
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver.
            ContextCompat.registerReceiver(this, alertReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        if (!faceReceiverRegistered) {
            faceReceiver = new FaceBroadcastReceiver();
            faceReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("FACE_ACTION");
            ContextCompat.registerReceiver(this, faceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }
    /**
     * The field is cleared only in onDestroy, so the receiver stays registered from the first
     * resume until destruction.
     */
    public void registerPdfReceiver() {
        if (this.pdfActionReceiver != null) {
            return;
        }
        this.pdfActionReceiver = new PdfActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PDF_SIGN_NEW_ACTION");
        filter.addAction("PDF_VIDEO_ROOM_EXIT_ACTION");
        filter.addAction("PDF_SIGN_ALERT_WINDOW_ACTION");
        ContextCompat.registerReceiver(this, this.pdfActionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (alertReceiverRegistered) {
                alertReceiverRegistered = false;
                if (this.alertReceiver != null) {
                    unregisterReceiver(alertReceiver);
                }
            }
            if (this.pdfActionReceiver != null) {
                unregisterReceiver(pdfActionReceiver);
                pdfActionReceiver = null;
            }
        } catch (Exception e) {}
    }

    public void handleTargetSizeIntent(Intent intent) {
        // Missing extras default to 0, which keeps startTrtcRoom from forwarding a target size.
        this.targetWidth = intent.getIntExtra("targetWidth", 0);
        this.targetHeight = intent.getIntExtra("targetHeight", 0);
        handleSignIntent(intent);
    }

    public void showDatePicker(TextView startTime) {
        // monthOfYear is zero-based, so 1 is added. Picking month index 2 and day 5 writes
        // "<year>-03-05", with single digits padded by a leading zero.
        DatePickerDialog dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, (view, year, monthOfYear, dayOfMonth) -> {
            String m = monthOfYear + 1 + "";
            String d = dayOfMonth + "";
            if (m.length() == 1) {
                m = "0" + m;
            }
            if (d.length() == 1) {
                d = "0" + d;
            }
            startTime.setText(year + "-" + m + "-" + d);
            startTime.setTextColor(getResources().getColor(com.norlalin.easy.R.color.colorDialogTextMessage));
        },2000,1, 1);
        dialog.show();
    }
}
