/*
 * Abstract base for the app's screens. onCreate reads login data from the DATA_LOGIN preferences,
 * may point AppConfig at a stored host, inflates the subclass layout through getLayoutId, initView
 * and initData, asks for runtime permissions and registers a receiver for signing broadcasts;
 * onResume registers a second receiver for alert-window broadcasts. Signing requests arrive
 * through the bound Websocket3Service callback or as PDF_ALERT_WINDOW_ACTION broadcasts and are
 * re-broadcast as PDF_SIGN_ACTION, PDF_UPDATE_ACTION or PDF_SIGN_NEW_ACTION. The last of these
 * leads through handleSignIntent, FaceLoginActivity, onActivityResult and fetchContractDetail to
 * joinRoom, which opens TRTCCloudActivity. The capture and pick methods store the listener, target
 * path, URI and crop flag in fields that onActivityResult reads back, and the static
 * lastActionTimes map, shared by every instance, throttles repeated sign actions.
 */
package com.renbevex.czy.ui.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.artifex.mupdf.viewer.service.Websocket3Service;
import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.bigkoo.alertview.AlertView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.entity.PdfUrlModel;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.activityforensics.ForensicsActivity;
import com.renbevex.czy.ui.activitymy.MainHelpActivity;
import com.renbevex.czy.ui.activitymy.MyIxbelioActivity;
import com.renbevex.czy.ui.activitymy.PersonalActivity;
import com.renbevex.czy.ui.activityproof.DeleteListActivity;
import com.renbevex.czy.ui.activityproof.ProofListActivity;
import com.renbevex.czy.util.AndroidUtil;
import com.renbevex.czy.util.ConvertUtils;
import com.renbevex.czy.util.CustomDialog;
import com.renbevex.czy.util.DataTime;
import com.renbevex.czy.util.DialogUtil;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.IPickPhotoListener;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PhotoUtils;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.util.UriUtils;
import com.renbevex.czy.util.location.BaiduLocation;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.system.CzyApp;
import com.renbevex.czy.yasea.ui.DialogActivity;
import com.renbevex.czy.yasea.ui.PdfListActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanrovio.activity.TRTCCloudActivity;

import cz.msebera.android.httpclient.Header;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import app.api.AppConfig;
import app.toast.ToastManager;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;
import app.pay.callback.WechatPayHandler;
import app.pay.callback.AlipayHandler;
import app.pay.callback.DismissCallback;
import app.pay.callback.ItemClickCallback;
import app.pay.callback.PayListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.yokeyword.fragmentation.SupportActivity;

import net.ossrs.yasea.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends SupportActivity implements PayListener {

    /**
     * Static, so one value is shared by every BaseActivity instance. captureVideo, capturePhoto
     * and captureImage first set it to the target directory and then to the full file path, and
     * onActivityResult reads it back when the camera returns. A second capture started from any
     * screen before the first returns therefore replaces the path the first result will use.
     */
    public static String mediaFilePath;
    /**
     * Request codes passed to startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult switch on them, so each value must stay distinct. The external
     * picker pair 6001/6002 checked in onActivityResult is separate from these.
     */
    private static final int REQUEST_CODE_SIGN_ACTION = 3;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 4097;
    private static final int REQUEST_CODE_PERMISSION_GALLERY = 4098;
    private static final int REQUEST_CODE_CAPTURE_CROP_PHOTO = 4099;
    private static final int REQUEST_CODE_PICK_IMAGE = 4100;
    private static final int REQUEST_CODE_CROP_PHOTO = 4101;
    private static final int REQUEST_CODE_PERMISSION_TAKE_AUDIO = 4102;
    private static final int REQUEST_CODE_CAPTURE_VIDEO = 4103;
    private static final int REQUEST_CODE_PICK_VIDEO = 4104;
    private static final int REQUEST_CODE_PICK_AUDIO = 4105;
    private static final int REQUEST_CODE_PICK_FILE = 4112;
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 4113;
    private static final int REQUEST_CODE_PICK_AUDIO_URI = 4114;
    /**
     * Directory part of the last capture path, ending in "/"; the collision loops rebuild a file
     * name as mediaDirPath plus a new base name plus the extension.
     */
    public String mediaDirPath;
    /**
     * Recomputed on every REQUEST_CODE_CAPTURE_CROP_PHOTO result as
     * PHOTO_FORENSICS/<yyyyMMddHHmmss> under external storage, with no extension, and used as the
     * crop output when cropAfterPick is set.
     */
    public static String forensicsPhotoPath;//拍照取证图片路径

    /**
     * Read from the "UID" key of DATA_LOGIN in onCreate and appended to the websocket notify URL
     * when a stored ip rewrites AppConfig.
     */
    public String uid;

    /**
     * Has no methods; showRenameDialog only checks the callback for null before renaming.
     */
    public interface FileRenameCallback {

    }
    /**
     * Set by showPickActionSheet, capturePhoto and pickFromGallery; onActivityResult reads it to
     * decide whether a captured or picked photo goes to the crop step or straight to
     * pickPhotoListener.
     */
    public boolean cropAfterPick = false;
    /**
     * Has no methods; showFileNameDialog renames only when the instance passed in is non-null.
     */
    public interface PhotoRenameCallback {

    }
    /**
     * Receives the address text from requestLocation on the UI thread.
     */
    public interface LocationCallback {
        void onLocationResult(String addr);
    }
    /**
     * URI handed to the camera as EXTRA_OUTPUT: a file URI before Android N and a FileProvider
     * content URI from N on. onActivityResult passes it back to the listener for capture results.
     */
    public Uri captureUri;
    /**
     * Crop output target. It is set from forensicsPhotoPath in the capture-crop branch, and
     * showFileNameDialog renames the file behind it and replaces it with the renamed file's URI.
     */
    public Uri cropUri;
    public FileUtils fileUtils;
    /**
     * Built in onCreate after initView and initData; every single- or two-button dialog helper
     * builds its dialog from it.
     */
    public CustomDialog.Builder dialogBuilder;
    /**
     * Holds the most recent dialog shown by showSingleButtonDialog, showSuccessDialog or
     * showPayDialog, so the button handlers can dismiss it through this field.
     */
    public CustomDialog customDialog;
    /**
     * Created lazily by showLoading or showDefaultLoading and reused afterwards, so both methods
     * drive the same dialog and dismissLoading closes either one.
     */
    public Dialog loadingDialog;
    /**
     * Receiver of capture and pick results. Each capture or pick method overwrites it, so only the
     * listener from the most recent request is called.
     */
    public IPickPhotoListener pickPhotoListener;
    public View loadingView;
    /**
     * Sheet built by showPickActionSheet; item clicks and dismissal are handled by
     * ItemClickCallback and DismissCallback constructed with this activity.
     */
    public AlertView actionSheet;

    /**
     * Maps an action key to the System.currentTimeMillis() of its last accepted run. Because it is
     * static, all live BaseActivity instances share it: when several of them receive the same
     * broadcast, the first to handle it stamps the key and the others drop it inside the throttle
     * window.
     */
    public static final ConcurrentHashMap<String, Long> lastActionTimes;
    /**
     * Assigned when the service connection is established and null until then; the receivers check
     * for null before using it.
     */
    public Websocket3Service websocketService;
    /**
     * Keys into lastActionTimes for the PDF_SIGN_NEW_ACTION and PDF_SIGN_ALERT_WINDOW_ACTION
     * throttles. These are instance fields, but the map they key is static, so all instances share
     * one timestamp per key.
     */
    public String signNewActionKey = "PDF_SIGN_NEW_ACTION_KEY";
    public String signNewAlertActionKey = "PDF_SIGN_NEWALERT_ACTION_KEY";
    /**
     * Display name from DATA_LOGIN "real_name". For PdfListActivity and MainActivity, onCreate
     * replaces it with the "USERID_KEY" value and rebuilds downloadDir from it.
     */
    public String realName;
    /**
     * Per-user download directory: external storage, then app name, then realName, then 下载/.
     */
    public String downloadDir;
    /**
     * Read from the "APPID" preference in onCreate for PdfListActivity and MainActivity, and sent
     * to TRTCCloudActivity as "app_id" by joinRoom.
     */
    public String appId;
    /**
     * Set by setTestToken during onCreate and replaced by the room token whenever joinRoom starts
     * a launch.
     */
    public String token;
    /**
     * The "time" value of the last handled alert_sign_window message. It is 0 until the first one,
     * which disables the duplicate check.
     */
    public long lastSignTime;
    /**
     * Created and registered in onResume the first time, and unregistered in onDestroy.
     */
    public mBroadcastReceiver alertReceiver;
    /**
     * Sign window size taken from a PDF_SIGN_ALERT_WINDOW_ACTION intent by applyTargetSize. It is
     * forwarded to DialogActivity and TRTCCloudActivity and reset to 0 after joinRoom's posted
     * launch runs.
     */
    public int targetHeight;
    public int targetWidth;

    static {
        // 确保系统相册目录存在
        File dcimDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        // Runs once when the class is first loaded, before any instance exists; the mkdirs result
        // is not checked.
        if (!dcimDir.exists()) {
            dcimDir.mkdirs();
        }
        // The throttle map is created in the static initializer, so it exists before any receiver
        // or callback reads it.
        lastActionTimes = new ConcurrentHashMap<String, Long>();
    }

    /**
     * Static entry used by fetchContractDetail's response handler; it forwards to the given
     * activity's joinRoom.
     */
    public static void startRoom(BaseActivity context, String contractId, String applyId, String certToken, String token, int roomId) {
        context.joinRoom(contractId, applyId, certToken, token, roomId);
    }

    /**
     * Registered for PDF_ALERT_WINDOW_ACTION in onResume. The "content" extra is URL-encoded JSON
     * and the "title" extra picks what to do with it. Any decode, parse or missing-key error is
     * caught and printed, so a bad message is dropped without a re-broadcast.
     */
    public class mBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("PDF_ALERT_WINDOW_ACTION".equals(intent.getAction())) {
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                try {
                    content = URLDecoder.decode(content, "utf-8");
                    JSONObject contentObj = new JSONObject(content);
                    if ("alert_sign_window".equals(title)) {
                        // Drops a repeat of the same message: with lastSignTime 42 and an incoming
                        // "time" of 42, it returns; any other value is stored and handled. getInt
                        // throws when "time" is absent, which ends in the catch below.
                        if (lastSignTime > 0 && lastSignTime == contentObj.getInt("time")) {
                            return;
                        }
                        lastSignTime = contentObj.getInt("time");
                        // Width and height arrive as strings; the Math.abs calls below turn a
                        // parsed -300 into 300.
                        String widthStr = contentObj.getString("width");
                        String heightStr = contentObj.getString("height");
                        Intent signActionIntent = new Intent();
                        signActionIntent.putExtra("contractID", contentObj.getString("contract_id"));
                        signActionIntent.putExtra("applyId", contentObj.getString("apply_id"));
                        signActionIntent.putExtra("signatureId", contentObj.getString("signature_id"));
                        signActionIntent.putExtra("width", Math.abs(ConvertUtils.strToInt(widthStr)));
                        signActionIntent.putExtra("height", Math.abs(ConvertUtils.strToInt(heightStr)));
                        // Re-broadcasts with the same extras and action as the websocket
                        // onPopSignWindow path, so listeners for PDF_SIGN_ACTION handle both
                        // sources alike.
                        signActionIntent.setAction("PDF_SIGN_ACTION");
                        sendBroadcast(signActionIntent);
                    } else if ("render_paper".equals(title)) {
                        Intent updateActionIntent = new Intent();
                        updateActionIntent.putExtra("filePath", contentObj.getString("file_url"));
                        updateActionIntent.setAction("PDF_UPDATE_ACTION");
                        sendBroadcast(updateActionIntent);
                    } else if ("start_ixbelio".equals(title)) {
                        // The room id is read as a string and handed on; sendSignBroadcast puts it
                        // in the "contractID" extra.
                        String roomId = contentObj.getString("room_id");
                        String applyId = contentObj.getString("apply_id");
                        // start_ixbelio is ignored while the stored start time under this key
                        // is less than 3000 ms old.
                        if (lastActionTimes.containsKey("pst_sing_start_timetkey")) {
                            long _time = lastActionTimes.get("pst_sing_start_timetkey");
                            if (System.currentTimeMillis() - _time < 3000) return;
                        }
                        // The resulting PDF_SIGN_NEW_ACTION goes to every registered
                        // SignActionReceiver, where the 2000 ms throttle applies.
                        sendSignBroadcast(roomId, applyId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True while alertReceiver is registered. It stops onResume from registering a second receiver
     * each time the screen resumes, and onDestroy clears it before unregistering.
     */
    public boolean receiverRegistered = false;


    /**
     * Registered in onCreate through registerSignReceiver for three actions and unregistered in
     * onDestroy. Each action is tested in its own if. For the two sign actions the handler runs
     * only when at least 2000 ms have passed since the last accepted one.
     */
    public class SignActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("PDF_VIDEO_ROOM_EXIT_ACTION".equals(intent.getAction())) {
                // Puts msgCallback back on the bound service once the video room exits, so
                // websocket events route to this activity's callback again. The step is skipped
                // while the service is not yet bound.
                if (websocketService != null) {
                    websocketService.setOnMsgCallback(msgCallback);
                }
            }
            if ("PDF_SIGN_ALERT_WINDOW_ACTION".equals(intent.getAction())) {
                // A key stamped at 10000 ms drops a second intent at 11500 (1500 < 2000) and
                // accepts one at 12100. The stamp is written only for accepted intents, so dropped
                // ones don't extend the window.
                if (lastActionTimes.containsKey(signNewAlertActionKey)) {
                    long lasttime = lastActionTimes.get(signNewAlertActionKey);
                    if ((System.currentTimeMillis() - lasttime) < 2000) {
                        LogUtil.put("PayBaseActivity", "service PDF_SIGN_NEWALERT_ACTION_KEY called too quickly ");
                        return;
                    }
                }
                lastActionTimes.put(signNewAlertActionKey, System.currentTimeMillis());
                // applyTargetSize stores the target size and then runs the same handleSignIntent
                // as PDF_SIGN_NEW_ACTION.
                applyTargetSize(intent);
            }
            // Sent by sendSignBroadcast. After the throttle it goes straight to handleSignIntent
            // without touching the stored target size.
            if ("PDF_SIGN_NEW_ACTION".equals(intent.getAction())) {
                if (lastActionTimes.containsKey(signNewActionKey)) {
                    long lasttime = lastActionTimes.get(signNewActionKey);
                    if ((System.currentTimeMillis() - lasttime) < 2000) {
                        LogUtil.put("PayBaseActivity", "service PDF_SIGN_NEW_ACTION called too quickly ");
                        return;
                    }
                }
                lastActionTimes.put(signNewActionKey, System.currentTimeMillis());
                handleSignIntent(intent);
            }
        }
    }

    /**
     * Installed on Websocket3Service when the service connects, and reinstalled on
     * PDF_VIDEO_ROOM_EXIT_ACTION. Its methods turn websocket events into the same broadcasts the
     * alert receiver sends, so both sources reach the same listeners.
     */
    public Websocket3Service.OnMsgCallback msgCallback = new Websocket3Service.OnMsgCallback() {
        // Packs the sign-window request into a PDF_SIGN_ACTION broadcast. Width and height pass
        // through unchanged, unlike the alert path, which takes their absolute value.
        @Override
        public void onPopSignWindow(String contractId, String applyId, String signatureId, int width, int height) {
            Intent intent = new Intent();
            intent.putExtra("contractID", contractId);
            intent.putExtra("applyId", applyId);
            intent.putExtra("signatureId", signatureId);
            intent.putExtra("width", width);
            intent.putExtra("height", height);
            intent.setAction("PDF_SIGN_ACTION");
            sendBroadcast(intent);
        }

        // Announces the signed file as PDF_UPDATE_ACTION with its path in "filePath".
        @Override
        public void onSignSuccess(String filePath) {
            Intent intent = new Intent();
            intent.putExtra("filePath", filePath);
            intent.setAction("PDF_UPDATE_ACTION");
            sendBroadcast(intent);
        }

        @Override
        public void onStartSign(String roomId, String applyingId) {
            // The same 3000 ms guard used for start_ixbelio, so a start arriving by websocket
            // and by broadcast at nearly the same time is not handled twice.
            if (lastActionTimes.containsKey("pst_sing_start_timetkey")) {
                long lasttime = lastActionTimes.get("pst_sing_start_timetkey");
                if ((System.currentTimeMillis() - lasttime) < 3000) {
                    return;
                }
            }
            // applyingId goes out as the "applyId" extra and roomId as "contractID".
            sendSignBroadcast(roomId, applyingId);
        }
    };

    /**
     * Missing extras read as 0. joinRoom forwards the size only when both values are positive, so
     * an intent without them launches the room without a target size.
     */
    public void applyTargetSize(Intent fromIntent) {
        targetWidth = fromIntent.getIntExtra("targetWidth", 0);
        targetHeight = fromIntent.getIntExtra("targetHeight", 0);
        handleSignIntent(fromIntent);
    }
    /**
     * Reads the contract and apply ids and the isShowPopTip flag, which defaults to true. With the
     * flag set, DialogActivity is started only when the app is not in the foreground; in the
     * foreground this method does nothing further. With the flag cleared, FaceLoginActivity is
     * started one second later for REQUEST_CODE_SIGN_ACTION, and onActivityResult turns its result
     * into fetchContractDetail.
     */
    public void handleSignIntent(Intent fromIntent) {
        final String contractId = fromIntent.getStringExtra("contractID");
        final String applyId = fromIntent.getStringExtra("applyId");
        boolean isShowPopTip = fromIntent.getBooleanExtra("isShowPopTip", true);
        if (isShowPopTip) {
            boolean isForeground = AndroidUtil.isForergroud(this);
            if (!isForeground) {
                Intent intent = new Intent(this, DialogActivity.class);
                intent.putExtra("contractID", contractId);
                intent.putExtra("applyId", applyId);
                intent.putExtra("targetWidth", targetWidth);
                intent.putExtra("targetHeight", targetHeight);
                startActivity(intent);
            }
        } else {
            // Posted on the application's main handler rather than run at once; the runnable keeps
            // a reference to this activity until it fires 1000 ms later.
            CzyApp.instance.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(BaseActivity.this, FaceLoginActivity.class);
                    intent.putExtra("contractID", contractId);
                    intent.putExtra("applyId", applyId);
                    startActivityForResult(intent, REQUEST_CODE_SIGN_ACTION);
                }
            }, 1000);
        }

    }

    /**
     * Binder callback for Websocket3Service: on connect it keeps the service and installs
     * msgCallback. Only MainActivity unbinds it in onDestroy.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder comes from Websocket3Service in this process; any other
            // binder type throws ClassCastException.
            Websocket3Service.MyBinder binder = (Websocket3Service.MyBinder) service;
            websocketService = binder.getService();
            websocketService.setOnMsgCallback(msgCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Checks the permissions from hasAllPermissions, builds a unique .mp4 path under <external
     * storage>/<app name>/<username>/<videoFile>/ and starts the system camera for video. The
     * result returns as REQUEST_CODE_CAPTURE_VIDEO, where the stored captureUri and mediaFilePath
     * are handed to the listener.
     */
    public void captureVideo(IPickPhotoListener listener) {
        boolean hasAllPermission = hasAllPermissions();
        if (!hasAllPermission) {
            ToastUtil.showLong(this, "未授权，功能无法使用");
            return;
        }
        this.pickPhotoListener = listener;
        // The directory path ends in "/", so the timestamp name can be appended directly below.
        mediaFilePath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + PreferenceUtils.getUsername(this) + "/" + getString(com.norlalin.easy.R.string.videoFile) + "/";
        mediaDirPath = mediaFilePath;
        File videoFileDirs = new File(mediaDirPath);
        if (!videoFileDirs.exists()) {
            videoFileDirs.mkdirs();
        }
        // With the pattern yyyyMMddHHmmss, two captures in the same second get the same name,
        // which the loop below resolves.
        mediaFilePath = mediaFilePath + DataTime.getCurrentTime(this, "yyyyMMddHHmmss") + ".mp4";
        FileUtils fileUtils = new FileUtils();
        // Repeats until a free name is found. getCopyNameFromOriginal proposes a new base name
        // from the current path and the extension is re-added each time, so the loop ends only
        // once fileIsExists returns false.
        while (fileUtils.fileIsExists(mediaFilePath)) {
            String _filename = fileUtils.getCopyNameFromOriginal(mediaFilePath);
            mediaFilePath = mediaDirPath + _filename + ".mp4";
        }
        captureUri = Uri.fromFile(new File(mediaFilePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 根据FileProvider类提供的方法生成Uri
            captureUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", new File(mediaFilePath));
        }
        Uri tmpUri = captureUri;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        //指定视频质量，参数值为0或1，（0较低质量&较小的大小，1较高质量&最大的文件大小）
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Output goes to captureUri; the REQUEST_CODE_CAPTURE_VIDEO branch does not read the
        // returned intent's data.
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_VIDEO);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows a one-button dialog naming the permission. The button closes it through customDialog
     * and opens this app's system settings page via a "package:" URI, so the user can grant the
     * permission manually.
     */
    public final void showPermissionSettingsDialog(String permissionName) {
        String msg = "为了您更好的使用此应用，请到设置中允许此应用的" + permissionName + "权限";
        showSingleButtonDialog(msg, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog and its view are inflated once and reused, and later calls only replace the
     * message text. Because show is skipped while the dialog is visible, repeated calls update the
     * text instead of stacking dialogs.
     */
    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, com.norlalin.easy.R.style.loadingDialogStyle);
            loadingView = LayoutInflater.from(this).inflate(com.norlalin.easy.R.layout.dialog_loading, null);
            loadingDialog.setCancelable(false);// 不可以用“返回键”取消
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(loadingView);// 设置布局
            Window window = loadingDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.1f);
        }
        // Re-applied on each call, so Back can't dismiss the loading dialog even if other code
        // changed its cancelability.
        loadingDialog.setCancelable(false);
        TextView loadingText = (TextView) loadingView
                .findViewById(com.norlalin.easy.R.id.tv_message);
        loadingText.setText(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showMessage(String text) {
        ToastManager.getInstance(this).show(text, null);
    }

    /**
     * Hides the shared loading dialog; does nothing when neither loading method has created it
     * yet.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Picks a source by API level. Below M it asks WifiManager; from M up to N it reads
     * /sys/class/net/wlan0/address through a shell process; from N on it walks NetworkInterface
     * looking for wlan0. The first two bands can return null, and the N branch returns "" when
     * wlan0 or its hardware address is missing.
     */
    public String getMacAddress() {
        String macAddress = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getWifiMacAddress(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 适配android 6.0：读取wlan0的地址文件
            String line = "";
            try {
                // An IOException from starting or reading the process is printed and leaves the
                // address null.
                Process pp = Runtime.getRuntime().exec(
                        "cat /sys/class/net/wlan0/address");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);

                // line starts as "" so the loop body runs. It stops at the first line read, or when
                // the stream ends and the address stays null.
                for (; null != line; ) {
                    line = input.readLine();
                    if (line != null) {
                        macAddress = line.trim();
                        break;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 以上：遍历网络设备，找到wlan0所对应的mac地址
            try {
                // Interfaces other than wlan0 are skipped. When wlan0 reports no hardware address
                // the loop breaks and the method falls through to "".
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!nif.getName().equals("wlan0")) {
                        continue;
                    }
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        break;
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus ':'. For a Byte, %02X
                        // uses the unsigned value, so -1 prints as FF. Bytes 0x0A and 0x1B give
                        // "0A:1B:", and the trailing colon is removed below to yield "0A:1B".
                        mac.append(String.format("%02X:", b));
                    }
                    // Guards deleteCharAt: an empty hardware address gives an empty builder, and
                    // removing its last character would throw.
                    if (!TextUtils.isEmpty(mac)) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached when no wlan0 interface or address was found, or after a caught exception.
            macAddress = "";
        }
        return macAddress;
    }

    // 通过WifiManager读取mac地址
    public String getWifiMacAddress(Context mContext) {
        // Returns "" for a null context but null when WifiManager gives no connection info, so
        // callers can see either value for an unknown address.
        if (mContext == null) {
            return "";
        }
        String macAddress = null;
        WifiManager wifiMan = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMan.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wifiInfo == null) {
            return null;
        }
        macAddress = wifiInfo.getMacAddress();
        // Locale.ENGLISH keeps the upper-casing independent of the device locale, since some
        // locales map letters to different upper-case forms.
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    /**
     * Routes results from the capture, pick, crop and sign requests. The 6001/6002 pair is checked
     * first and carries a "pathList" of file paths; the other cases run only on RESULT_OK. super
     * is called last for every result, so the framework still dispatches it, including to
     * fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Only the first path in the list is used; an empty or absent list delivers nothing to the
        // listener.
        if (resultCode == 6002 && requestCode == 6001) {
            ArrayList<String> strings = imageReturnedIntent.getStringArrayListExtra("pathList");
            if (strings != null && strings.size() > 0) {
                String path = strings.get(0);
                LogUtil.e("-----------" + path);
                Uri uri = Uri.fromFile(new File(path));//pathUri
                if (pickPhotoListener != null) {//目前返回uri选取结果
                    File file = new File(path);
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(uri, this);
                    pickPhotoListener.onPickReturn(uri, bitmap, file, path);
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Result from the FaceLoginActivity started in handleSignIntent. Its contract id,
                // apply id and certToken extras start the room lookup in fetchContractDetail.
                case REQUEST_CODE_SIGN_ACTION: {
                    String contractId = imageReturnedIntent.getStringExtra("contractID");
                    String applyId = imageReturnedIntent.getStringExtra("applyId");
                    String certToken = imageReturnedIntent.getStringExtra("certToken");
                    fetchContractDetail(contractId, applyId, certToken);
                    break;
                }
                case REQUEST_CODE_PICK_FILE: {
                    String filePath = null;
                    Uri uri = imageReturnedIntent.getData();
                    // A URI with an authority is resolved to a file path through UriUtils.getPath;
                    // one without an authority is taken as a plain path.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        UriUtils uc = new UriUtils();
                        //查询选择图片
                        filePath = UriUtils.getPath(this, uri);
                        LogUtil.e("filePath: " + imageReturnedIntent.getData());
                    } else {
                        //如果是从外部应用：
                        filePath = uri.getPath();
                    }
                    // When the path can't be resolved it is null, and a toast is shown instead of
                    // calling the listener.
                    if (filePath != null) {
                        Uri pathUri = Uri.fromFile(new File(filePath));
                        if (pickPhotoListener != null) {//目前返回uri选取结果
                            File file = new File(filePath);
                            Bitmap bitmap = PhotoUtils.getBitmapFromUri(pathUri, this);
                            pickPhotoListener.onPickReturn(pathUri, bitmap, file, filePath);
                        }
                    } else {
                        ToastUtil.showLong(this, "请选择有效的附件");
                    }
                    break;
                }
                // Uses the captureUri and mediaFilePath saved by captureVideo. The returned intent
                // is not read, since the camera wrote to EXTRA_OUTPUT.
                case REQUEST_CODE_CAPTURE_VIDEO:
                    if (pickPhotoListener != null) {
                        Uri tmpUri = captureUri;
                        File file = new File(mediaFilePath);
                        Bitmap bitmap = PhotoUtils.getBitmapFromUri(tmpUri, this);
                        pickPhotoListener.onPickReturn(tmpUri, bitmap, file, mediaFilePath);
                    }
                    break;
                // Unlike the other pick branches, the listener gets the original content URI here,
                // not a file URI built from the resolved path.
                case REQUEST_CODE_PICK_AUDIO_URI: {
                    LogUtil.d("uri: " + imageReturnedIntent.getData());
                    String audioPath = null;
                    Uri filepathUri = imageReturnedIntent.getData();
                    if (!TextUtils.isEmpty(filepathUri.getAuthority())) {
                        UriUtils uc = new UriUtils();
                        //查询选择图片
                        audioPath = UriUtils.getPath(this, filepathUri);
                    } else {
                        //如果是从外部应用：
                        audioPath = filepathUri.getPath();
                    }
                    Uri pathUri = Uri.fromFile(new File(audioPath));
                    if (pickPhotoListener != null) {//目前返回uri选取结果
                        File file = new File(audioPath);
                        Bitmap bitmap = PhotoUtils.getBitmapFromUri(pathUri, this);
                        pickPhotoListener.onPickReturn(filepathUri, bitmap, file, audioPath);
                    }
                    break;
                }
                // Video and audio picks share one resolution path and hand the listener a file URI
                // built from the resolved path.
                case REQUEST_CODE_PICK_VIDEO:
                case REQUEST_CODE_PICK_AUDIO: {
                    String pickVideoPath = null;
                    Uri pickvideoUri = imageReturnedIntent.getData();
                    if (!TextUtils.isEmpty(pickvideoUri.getAuthority())) {
                        UriUtils uc = new UriUtils();
                        //查询选择图片
                        pickVideoPath = UriUtils.getPath(this, pickvideoUri);
                    } else {
                        //如果是从外部应用：
                        pickVideoPath = pickvideoUri.getPath();
                    }
                    Uri pathVideoUri = Uri.fromFile(new File(pickVideoPath));
                    if (pickPhotoListener != null) {//目前返回uri选取结果
                        File file = new File(pickVideoPath);
                        Bitmap bitmap = PhotoUtils.getBitmapFromUri(pathVideoUri, this);
                        pickPhotoListener.onPickReturn(pathVideoUri, bitmap, file, pickVideoPath);
                    }
                    break;
                }
                // Result of capturePhoto. A fresh forensicsPhotoPath is computed on every result,
                // even when no crop follows.
                case REQUEST_CODE_CAPTURE_CROP_PHOTO:
                    forensicsPhotoPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "PHOTO_FORENSICS"
                            + File.separator + DataTime.getCurrentTime(this, "yyyyMMddHHmmss");
                    // Without cropping, the captured file is delivered at once and the case ends;
                    // otherwise execution continues to the crop step.
                    if (!cropAfterPick) {
                        if (pickPhotoListener != null) {//目前返回uri选取结果
                            Uri iTempUri = captureUri;
                            Bitmap bitmap = PhotoUtils.getBitmapFromUri(iTempUri, this);
                            pickPhotoListener.onPickReturn(iTempUri, bitmap, new File(mediaFilePath), mediaFilePath);
                        }
                        break;
                    }
                    cropUri = Uri.fromFile(new File(forensicsPhotoPath));
                    // Crops the captured image into forensicsPhotoPath; the crop result returns as
                    // REQUEST_CODE_CROP_PHOTO.
                    PhotoUtils.cropImageUri(this, captureUri, cropUri, REQUEST_CODE_CROP_PHOTO);
                    break;
                // Result of pickImageFromGallery. PhotoUtils.getImgPath resolves content URIs, and
                // a URI with no authority is used as a plain path.
                case REQUEST_CODE_PICK_IMAGE: {
                    String imagePath = null;
                    Uri cusrorUri = imageReturnedIntent.getData();
                    if (!TextUtils.isEmpty(cusrorUri.getAuthority())) {
                        //查询选择图片
                        imagePath = PhotoUtils.getImgPath(this,this,cusrorUri);
                    } else {
                        imagePath = cusrorUri.getPath();
                    }
                    Uri pathImageUri = Uri.fromFile(new File(imagePath));
                    // With cropping on, the picked image goes to the crop step and is written to
                    // the current cropUri. The listener is then reached through
                    // REQUEST_CODE_CROP_PHOTO.
                    if (cropAfterPick){//将选择的图片进行尺寸缩放并保存至相应路径
                        PhotoUtils.cropImageUri(this, pathImageUri, cropUri, REQUEST_CODE_CROP_PHOTO);
                    }else{
                        if (pickPhotoListener != null) {//目前返回uri选取结果
                            File file = new File(imagePath);
                            Bitmap bitmap = PhotoUtils.getBitmapFromUri(pathImageUri, this);
                            pickPhotoListener.onPickReturn(pathImageUri, bitmap, file, imagePath);
                        }
                    }

                    break;
                }
                // Result of captureImage. When cropAfterPick is set, nothing is delivered and no
                // crop is started.
                case REQUEST_CODE_CAPTURE_CAMERA:
                    if (!cropAfterPick) {
                        if (pickPhotoListener != null) {//目前返回uri选取结果
                            Uri iUri = captureUri;
                            Bitmap bitmap = PhotoUtils.getBitmapFromUri(iUri, this);
                            pickPhotoListener.onPickReturn(iUri, bitmap, new File(mediaFilePath), mediaFilePath);
                        }
                    }
                    break;
                // After a crop, the user names the file in showFileNameDialog, which renames it
                // and then calls pickPhotoListener. With no listener, the cropped file is left as
                // it is.
                case REQUEST_CODE_CROP_PHOTO:
                    if (pickPhotoListener != null) {
                        showFileNameDialog(new PhotoRenameCallback() {
                        });
                    }

                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }
    /**
     * Results for the three permission requests. REQUEST_CODE_PERMISSION_CAMERA continues with
     * captureImage on grant, and REQUEST_CODE_PERMISSION_GALLERY opens the image picker; each
     * tests only grantResults[0]. An empty grantResults, as when the request is interrupted, falls
     * to the else branch with a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureImage();

                } else {
                    ToastManager.getInstance(this).show("请允许打开相机！！", null);
                }
                break;
            case REQUEST_CODE_PERMISSION_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                } else {
                    ToastManager.getInstance(this).show("请允许打操作SDCard！！", null);
                }
                break;
            // Answer to requestAllPermissions, whose array order is CAMERA, RECORD_AUDIO,
            // ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE. The indices are
            // tested in order and only the first denied one is acted on; when all are granted
            // nothing happens.
            case REQUEST_CODE_PERMISSION_TAKE_AUDIO:
                // shouldShowRequestPermissionRationale is false after a denial with "don't ask
                // again", which is when the settings dialog is shown. When it is true, the camera
                // denial is left as it is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissions[0]);
                    String logMessage = "... 0 ... " + showRequestPermission;
                    if (showRequestPermission) {
                        //权限没有加上
                        return;
                    } else {
                        //权限被永久拒绝，用户选择了不在提示按钮时，执行此方法
                        showPermissionSettingsDialog("相机");
                    }
                } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    // For this and the later indices, a denial that can still be asked about
                    // re-runs requestAllPermissions, which prompts again for whatever is still
                    // missing. Otherwise the settings dialog names the permission group.
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissions[0]);
                    String logMessage = "... 0 ... " + showRequestPermission;
                    if (showRequestPermission) {
                        //权限没有加上
                        requestAllPermissions();
                    } else {
                        //权限被永久拒绝，用户选择了不在提示按钮时，执行此方法
                        showPermissionSettingsDialog("录制音频");
                    }
                } else if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_DENIED) {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissions[1]);
                    if (showRequestPermission) {
                        //权限没有加上
                        requestAllPermissions();
                    } else {
                        //权限被永久拒绝，用户选择了不在提示按钮时，执行此方法
                        showPermissionSettingsDialog("位置信息");
                    }
                } else if (grantResults.length > 0 && grantResults[3] == PackageManager.PERMISSION_DENIED) {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissions[2]);
                    String logMessage = "... 0 ... " + showRequestPermission;
                    if (showRequestPermission) {
                        //权限没有加上
                        requestAllPermissions();
                    } else {
                        //权限被永久拒绝，用户选择了不在提示按钮时，执行此方法
                        showPermissionSettingsDialog("存储");
                    }
                } else if (grantResults.length > 0 && grantResults[4] == PackageManager.PERMISSION_DENIED) {
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissions[3]);
                    if (showRequestPermission) {
                        //权限没有加上
                        requestAllPermissions();
                    } else {
                        //权限被永久拒绝，用户选择了不在提示按钮时，执行此方法
                        showPermissionSettingsDialog("存储");
                    }
                }
                break;
        }
    }
    /**
     * Process death resets the AppConfig statics, so the values saved in onSaveInstanceState are
     * written back. A key that wasn't saved, because its value was empty at save time, leaves the
     * current value in place. rebuildPaths runs after all five are set.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppConfig.apiUrl = savedInstanceState.getString("API_URL", AppConfig.apiUrl);
        AppConfig.baseUrl = savedInstanceState.getString("DOMAIN_NAME", AppConfig.baseUrl);
        AppConfig.wsNotifyUrl = savedInstanceState.getString("SIGN_WEB", AppConfig.wsNotifyUrl);
        AppConfig.wxOpenId = savedInstanceState.getString("WX_OPENID", AppConfig.wxOpenId);
        AppConfig.wxUnionId = savedInstanceState.getString("WX_UNIONID", AppConfig.wxUnionId);
        AppConfig.rebuildPaths();
    }

    /**
     * 弹出照片选择窗口
     */
    public void showPickActionSheet(boolean cropAfterPick, IPickPhotoListener listener) {
        // Stores the listener and crop flag before showing the sheet, so whichever action
        // ItemClickCallback starts finds them when its result arrives.
        this.pickPhotoListener = listener;//实例化image监听类
        this.cropAfterPick = cropAfterPick;
        actionSheet = new AlertView(null, null, "取消", null,
                new String[]{"拍照", "从相册中选择"},
                this,
                AlertView.Style.ActionSheet, new ItemClickCallback(this)).setCancelable(true).setOnDismissListener(new DismissCallback(this));
        actionSheet.show();
    }

    //拍照
    public void capturePhoto(boolean cropAfterPick, IPickPhotoListener listener) {
        // The listener and crop flag are stored before the permission check, so a failed check
        // still replaces the previous listener.
        this.pickPhotoListener = listener;
        this.cropAfterPick = cropAfterPick;
        // Requires RECORD_AUDIO, fine location and both storage permissions, per
        // hasAllPermissions; CAMERA is not part of that check.
        boolean hasAllPermission = hasAllPermissions();
        if (!hasAllPermission) {
            ToastUtil.showLong(this, "未授权，功能无法使用");
            return;
        }
        // Photos go under <external storage>/<app name>/<username>/<photoFile>/ with a
        // yyyyMMddHHmmss.jpg name, which the loop below makes unique.
        mediaFilePath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + PreferenceUtils.getUsername(this) + "/" + getString(com.norlalin.easy.R.string.photoFile)+"/";
        mediaDirPath = mediaFilePath;
        String logMessage = "PHOTO_PATH: " + mediaFilePath;
        File videoFileDirs = new File(mediaFilePath);
        if (!videoFileDirs.exists()) {
            videoFileDirs.mkdirs();
        }
        mediaFilePath = mediaFilePath + DataTime.getCurrentTime(this, "yyyyMMddHHmmss") + ".jpg";
        FileUtils fileUtils = new FileUtils();
        while (fileUtils.fileIsExists(mediaFilePath)) {
            String _filename = fileUtils.getCopyNameFromOriginal(mediaFilePath);
            mediaFilePath = mediaDirPath + _filename + ".jpg";
        }
        captureUri = Uri.fromFile(new File(mediaFilePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 根据FileProvider类提供的方法生成Uri
            captureUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", new File(mediaFilePath));
        }
        // The result returns as REQUEST_CODE_CAPTURE_CROP_PHOTO, where cropAfterPick decides
        // between delivery and crop.
        PhotoUtils.takePicture(this, captureUri, REQUEST_CODE_CAPTURE_CROP_PHOTO);
    }
    /**
     * 选择任意类型的文件
     */
    public void pickFile(IPickPhotoListener listener) {
        // Sets mediaFilePath to the per-user directory and starts a generic ACTION_GET_CONTENT for
        // any MIME type. The REQUEST_CODE_PICK_FILE case handles the result and resolves the path
        // from the returned URI.
        this.pickPhotoListener = listener;//实例化image监听类
        //获取本地目录
        mediaFilePath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + PreferenceUtils.getUsername(this) + "/";
        mediaDirPath = mediaFilePath;
        LogUtil.e("PHOTO_PATH: " + mediaFilePath);
        File videoFileDirs = new File(mediaFilePath);
        if (!videoFileDirs.exists()) {
            videoFileDirs.exists();
        }

        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("*/*");//设置限制的类型文件
        pickIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(pickIntent, REQUEST_CODE_PICK_FILE);
    }

    public void pickVideoFile(IPickPhotoListener listener) {
        this.pickPhotoListener = listener;//实例化image监听类
        // The result is handled by the REQUEST_CODE_PICK_VIDEO case, which is shared with audio.
        Intent pickIntent = new Intent(Intent.ACTION_PICK,null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(pickIntent, REQUEST_CODE_PICK_VIDEO);
    }
    /**
     * 选择音频文件
     */
    public void pickAudio(IPickPhotoListener listener) {
        this.pickPhotoListener = listener;//实例化image监听类
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        // 只显示音频文件
        intent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_AUDIO);
    }
    /**
     * 从相册选择图片
     */
    public void pickFromGallery(boolean cropAfterPick, IPickPhotoListener listener) {
        // Defers to pickImageFromGallery, which may first ask for READ_EXTERNAL_STORAGE. On grant,
        // onRequestPermissionsResult opens the picker, and the listener and flag stored here are
        // still in place.
        this.pickPhotoListener = listener;//实例化image监听类
        this.cropAfterPick = cropAfterPick;
        pickImageFromGallery();
    }
    /**
     * 调用拍照
     */
    public final void captureImage() {
        // Same naming scheme as capturePhoto but under the otherFile directory, and without a
        // permission check of its own. It is reached from checkCapturePermissions or after the
        // camera permission is granted, and returns as REQUEST_CODE_CAPTURE_CAMERA.
        mediaFilePath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + PreferenceUtils.getUsername(this) + "/" + getString(com.norlalin.easy.R.string.otherFile)+"/";
        mediaDirPath = mediaFilePath;
        String logMessage = "PHOTO_PATH: " + mediaFilePath;
        File videoFileDirs = new File(mediaFilePath);
        if (!videoFileDirs.exists()) {
            videoFileDirs.mkdirs();
        }
        mediaFilePath = mediaFilePath + DataTime.getCurrentTime(this, "yyyyMMddHHmmss") + ".jpg";
        FileUtils fileUtils = new FileUtils();
        while (fileUtils.fileIsExists(mediaFilePath)) {
            String _filename = fileUtils.getCopyNameFromOriginal(mediaFilePath);
            mediaFilePath = mediaDirPath + _filename + ".jpg";
        }
        captureUri = Uri.fromFile(new File(mediaFilePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 根据FileProvider类提供的方法生成Uri
            captureUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", new File(mediaFilePath));
        }
        PhotoUtils.takePicture(this, captureUri, REQUEST_CODE_CAPTURE_CAMERA);
    }

    /**
     * 检查应用所需权限
     */
    public final void checkCapturePermissions() {
        // Below Android M, permissions are granted at install, so the capture starts directly.
        // From M on, any missing one of the three triggers a request whose answer resumes in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //先判断是否被赋予权限，没有则申请权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BaseActivity.this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_PERMISSION_CAMERA);
            } else {
                captureImage();
            }
        } else {
            captureImage();
        }
    }

    /**
     * 表示已获取手机权限，可以继续操作
     */
    public boolean hasAllPermissions() {
        // True only when RECORD_AUDIO, ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE are all granted, and always true below Android M. CAMERA is not
        // checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断权限
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED
            ||checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED
            ||checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
            ||checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED){
                return false;
            }
            return true;
        } else
            return true;
    }
    /**
     * 检查应用所需权限
     */
    public void requestAllPermissions() {
        // Asks for all five permissions at once when any is missing, using
        // REQUEST_CODE_PERMISSION_TAKE_AUDIO. The index checks in onRequestPermissionsResult rely
        // on the order of this array. Below Android M it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断权限
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED
                    ||checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED
                    ||checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED
                    ||checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
                    ||checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_TAKE_AUDIO);
            }
        }
    }

    /**
     * 相册获取
     */
    public final void pickImageFromGallery() {
        // Without read access the picker is not opened here; onRequestPermissionsResult opens it
        // under REQUEST_CODE_PERMISSION_GALLERY once access is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BaseActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION_GALLERY);
        } else {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, REQUEST_CODE_PICK_IMAGE);
        }
    }

    public void setTestToken() {
        // Called from onCreate for PdfListActivity and MainActivity; joinRoom overwrites token
        // with the room token when it launches a room.
        token="testoken";
    }

    public void showDefaultLoading() {
        // Shares loadingDialog with showLoading, including the lazy setup, but always shows the
        // fixed text 加载中.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, com.norlalin.easy.R.style.loadingDialogStyle);
            loadingView = LayoutInflater.from(this).inflate(com.norlalin.easy.R.layout.dialog_loading, null);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(loadingView);
            Window window = loadingDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.1f);
        }
        ((TextView) loadingView.findViewById(com.norlalin.easy.R.id.tv_message)).setText("加载中");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    /*
     * 账号解绑
     *
     * */
    public void unbindAccount() {
        // On failure, the error code and message are logged and also posted to the server through
        // reportError; success is only logged.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.e("unbind account success\n");
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                reportError("" + errCode, errMsg, "调用该接口后,设备与账号的绑定关系解除");
                StringBuilder sb = new StringBuilder();
                sb.append("bind account failed.errorCode: ");
                sb.append(errCode);
                sb.append(", errorMsg:");
                sb.append(errMsg);
                sb.append("\n");
                LogUtil.e(sb.toString());
            }
        });
    }

    /**
     * 定位并返回当前地址
     */
    public void requestLocation(LocationCallback callback) {
        // Registers the listener before starting the request, so the first result isn't missed.
        // The listener hops to the UI thread and passes the address, or the fixed text 暂无位置信息 when
        // the address is empty or null.
        LogUtil.d("myLocation enter .... ");
        BaiduLocation.setMyLocationListener((latitude, longitude, province, city, district, address) -> runOnUiThread(() -> {
            if (!StringUtils.isEmptyOrNullStr(address)) {
                callback.onLocationResult(address);
            } else {
                callback.onLocationResult("暂无位置信息");
            }
        }));
        BaiduLocation.getLocation(this);
    }

    /**
     * True between joinRoom posting a room launch and that launch running, so a second call within
     * that window doesn't start another room.
     */
    public boolean isRoomLaunching;

    /**
     * 进入音视频房间
     *
     * @param contractId
     * @param applyId
     * @param certToken
     * @param roomToken
     * @param roomId
     */
    public final void joinRoom(String contractId, String applyId, String certToken, String roomToken, int roomId) {
        // Builds the TRTCCloudActivity intent with the contract id, cert token and apply id. The
        // room extras, token and target size are added only when no launch is pending, and the
        // launch is posted with a 100 ms delay, after which the flag and target size are reset.
        // dismissLoading runs in both cases, so a call made while a launch is pending only closes
        // the loading dialog.
        Intent intent = new Intent(BaseActivity.this, TRTCCloudActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("cid", contractId);
        intent.putExtra("certToken", certToken);
        intent.putExtra("applyId", applyId);
        if (!isRoomLaunching) {
            isRoomLaunching = true;
            token = roomToken;
            intent.putExtra("room_id", roomId);
            intent.putExtra("uuid", PreferenceUtils.getNickname(this));
            intent.putExtra("app_id", appId);
            intent.putExtra("token", token);
            // The size is forwarded only when both values are positive, so a half-set size such as
            // width 0 and height 500 is left out.
            if (targetHeight > 0 && targetWidth > 0) {
                intent.putExtra("targetHeight", targetHeight);
                intent.putExtra("targetWidth", targetWidth);
            }
            CzyApp.instance.mainHandler.postDelayed(() -> {
                startActivity(intent);
                isRoomLaunching = false;
                // Clearing the size here keeps a later room launch from reusing the size from an
                // earlier sign window.
                targetHeight = targetWidth = 0;
            }, 100);
        }
        dismissLoading();
    }


    /**
     * Saves the five AppConfig values under the keys onRestoreInstanceState reads. Empty values
     * are skipped, so on restore those fields keep whatever value they currently hold.
     */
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

    /**
     * Subclass hooks called from onCreate in the order getLayoutId, initView, initData. They run
     * before fileUtils and dialogBuilder are assigned, so initView and initData must not call the
     * dialog helpers that use dialogBuilder.
     */
    public abstract void initView();

    public abstract void initData();

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Hides the action bar, loads login values, may override AppConfig, sets the layout and
        // runs the hooks. It then creates the helpers, requests permissions, fills wxErrorMessages
        // and registers the IWXAPI and the sign receiver.
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // MODE_MULTI_PROCESS makes the platform recheck the file on disk when another process has
        // changed it. Missing keys read as "".
        SharedPreferences loginsp = getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
        realName = loginsp.getString("real_name", "");
        uid = loginsp.getString("UID", "");
        downloadDir = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + realName + "/下载/";
        // For PdfListActivity and MainActivity, appId comes from the "APPID" preference with a
        // fixed fallback, the test token is set, and realName switches to the "USERID_KEY" value,
        // so downloadDir is rebuilt from that id.
        if (PdfListActivity.class.isInstance(this)||MainActivity.class.isInstance(this)){
            SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
            appId = pref.getString("APPID", "urtc_app_id_placeholder");
            setTestToken();
            realName = loginsp.getString("USERID_KEY", "");
            downloadDir = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/" + realName + "/下载/";
        }
        if (PdfListActivity.class.isInstance(this)||MainActivity.class.isInstance(this) || TRTCCloudActivity.class.isInstance(this)) {
            String ip = loginsp.getString("ip", "");
            if (!StringUtils.isEmptyOrNullStr(ip)) {
                //重置环境
                AppConfig.baseUrl = "https://" + ip + "api/";
                AppConfig.wsNotifyUrl = "wss://" + ip + "ws/notify/" + uid;
            }
        }
        // The layout must be set before initView so subclasses can find their views.
        setContentView(getLayoutId());
        initView();
        initData();
        fileUtils = new FileUtils();
        dialogBuilder = new CustomDialog.Builder(this);
        // Five screens skip the permission prompt at creation; every other subclass asks for the
        // full set on each onCreate when any permission is missing.
        if (!MyIxbelioActivity.class.isInstance(this) && !MainHelpActivity.class.isInstance(this) && !ProofListActivity.class.isInstance(this) && !DeleteListActivity.class.isInstance(this) && !PersonalActivity.class.isInstance(this)){
            requestAllPermissions();
        }
        // Fills the map from payment result code to message text; repeated onCreate calls
        // overwrite the same six keys.
        wxErrorMessages.put(0, "成功");
        wxErrorMessages.put(-1, "交易失败");
        wxErrorMessages.put(-2, "用户点击取消并返回");
        wxErrorMessages.put(-3, "发送失败");
        wxErrorMessages.put(-4, "授权失败");
        wxErrorMessages.put(-5, "微信不支持");

        // 将该app注册到微信
        wxApi = WXAPIFactory.createWXAPI(this, "wx_app_id_placeholder");
        //将应用的appId注册到微信
        wxApi.registerApp("wx_app_id_placeholder");
        // Registered at creation and kept until onDestroy, so sign broadcasts reach the activity
        // even while it is in the background.
        registerSignReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All teardown steps share one try whose catch is empty. An exception in one step, such as
        // unregisterReceiver's IllegalArgumentException for a receiver that isn't registered, ends
        // the block without running the later steps.
        try {
            if (receiverRegistered) {
                receiverRegistered = false;
                if (alertReceiver != null) {
                    unregisterReceiver(alertReceiver);
                }
            }
            // Only MainActivity tears down the websocket: it disconnects, calls the service's
            // onDestroy and unbinds serviceConnection.
            if (MainActivity.class.isInstance(this)) {
                if (websocketService != null) {
                    websocketService.disconnect();
                    websocketService.onDestroy();
                }
                if (serviceConnection != null) {
                    unbindService(serviceConnection);
                }
            }
            unregisterReceiver(signReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Passes straight through to super; the one-argument override above is the one that saves
     * AppConfig.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Created once in registerSignReceiver and unregistered in onDestroy.
     */
    public SignActionReceiver signReceiver;

    public void registerSignReceiver() {
        if (signReceiver == null) {
            signReceiver = new SignActionReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PDF_SIGN_NEW_ACTION");
        intentFilter.addAction("PDF_VIDEO_ROOM_EXIT_ACTION");
        intentFilter.addAction("PDF_SIGN_ALERT_WINDOW_ACTION");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions, while this app's
        // own sendBroadcast calls still reach the receiver.
        ContextCompat.registerReceiver(this, signReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration happens once per instance and lasts until onDestroy, not onPause, so alerts
        // keep arriving while the screen is paused or stopped.
        if (!receiverRegistered) {
            alertReceiver = new mBroadcastReceiver();
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("PDF_ALERT_WINDOW_ACTION");
            ContextCompat.registerReceiver(this, alertReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    //使用onTouch来监听键盘
    @Override

    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, outside any view that consumes them, hide the soft
        // keyboard on ACTION_DOWN when a focused view holds a window token. The event then goes on
        // to the default handling.
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果打开的时候，点击任何地方就关闭
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Asks for a name for the cropped photo. The text field is prefilled with a yyyyMMddHHmmss
     * timestamp and cleared when it gains focus. On confirm, an empty name shows an error dialog;
     * otherwise the file behind cropUri is renamed in its directory to the name plus ".jpg",
     * cropUri is updated and pickPhotoListener receives the renamed file. The configured builder
     * is passed to DialogUtil.setAletBtnStyle.
     */
    public void showFileNameDialog(final PhotoRenameCallback callback) {
        DialogUtil dialogUtil = new DialogUtil();
        View dialogView = LayoutInflater.from(this).inflate(com.norlalin.easy.R.layout.dialog_edit2, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog.Builder builder1 = builder.setView(dialogView);
        final EditText et_feedback = dialogView.findViewById(com.norlalin.easy.R.id.et_file_name);
        et_feedback.setText(DataTime.getCurrentTime(this, "yyyyMMddHHmmss"));
        builder.setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String filename = et_feedback.getText().toString();
                if (TextUtils.isEmpty(filename)) {
                    BaseActivity.this.showSingleButtonDialog("文件名不能为空", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BaseActivity.this.customDialog.dismiss();
                        }
                    });
                }else {
                    if (callback!=null){
                        String filePath = cropUri.getPath();
                        // Keeps the directory and swaps the name: cropUri path
                        // "/x/PHOTO_FORENSICS/123" with the name "receipt" becomes
                        // "/x/PHOTO_FORENSICS/receipt.jpg".
                        String newPath = filePath.substring(0, filePath.lastIndexOf(File.separator)+1) + filename+".jpg";//后缀
                        //重命名文件
                        FileUtils.rename(filePath, newPath);
                        //赋值给uri
                        cropUri = Uri.fromFile(new File(newPath));
                        // The listener gets the renamed URI, a bitmap decoded from it, the File
                        // and its path.
                        pickPhotoListener.onPickReturn(cropUri, PhotoUtils.getBitmapFromUri(cropUri, BaseActivity.this), new File(cropUri.getPath()), cropUri.getPath());
                    }
                    dialog.dismiss();
                }
            }
        });
        dialogUtil.setAletBtnStyle(this,builder1);
        et_feedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {//输入框获取焦点时
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clears the timestamp prefill as soon as the field is focused, so the user
                    // types a name from scratch.
                    et_feedback.setText("");
                }
            }
        });
    }
    /**
     * Renames a forensics file. The dialog opens at once with the file's base name. On confirm,
     * the new path keeps the directory and takes an extension from fileType: .jpg for
     * PHOTO_FORENSICS, .mp4 for VIDEO_FORENSICS and SCREEN_FORENSICS, .mp3 for AUDIO_FORENSICS,
     * and none for any other value. A successful rename updates the calling ForensicsActivity's
     * fields, so this must be called from a ForensicsActivity.
     */
    public void showRenameDialog(final Context context, final String fileType, final String filePath, final FileRenameCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(com.norlalin.easy.R.layout.dialog_edit2, null);
        // getFileNameNoEx strips the extension for display, so "a.jpg" is shown as "a".
        String name = FileUtils.getFileNameNoEx(new File(filePath).getName());
        final EditText et_feedback = dialogView.findViewById(com.norlalin.easy.R.id.et_file_name);
        LogUtil.d("filePath: " + filePath);
        LogUtil.d("1: " + et_feedback.getText().toString());
        LogUtil.d("name: " + name);
        et_feedback.setText(name);
        et_feedback.setTextColor(getResources().getColor(com.norlalin.easy.R.color.colorDialogEditText));
        LogUtil.d("2: " + et_feedback.getText().toString());
        Button btn_sure = dialogView.findViewById(com.norlalin.easy.R.id.btn_dialog_sure);

        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The transparent window background lets the inflated layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename = et_feedback.getText().toString();
                if (TextUtils.isEmpty(filename)) {
                    BaseActivity.this.showSingleButtonDialog("文件名不能为空", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    //判断文件重复，重复则命名filename(number)
                    if (callback != null) {
                        // With filePath "/d/a.jpg", fileType PHOTO_FORENSICS and input "b",
                        // newName becomes "/d/b.jpg".
                        String newName = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1) + filename;
                        if (fileType.equals("PHOTO_FORENSICS")) {
                            newName = newName + ".jpg";//照片命名后缀".jpg"
                        } else if (fileType.equals("VIDEO_FORENSICS") || fileType.equals("SCREEN_FORENSICS")) {
                            newName = newName + ".mp4";//视频或录屏命名后缀".mp4"
                        } else if (fileType.equals("AUDIO_FORENSICS")) {
                            newName = newName + ".mp3";//录音命名后缀".mp3"
                        }
                        LogUtil.d("newName：" + newName);
                        boolean b = newName.equals(filePath);
                        LogUtil.d("是否一样： " +  !b);
                        // Keeps asking getCopyNameFromOriginal for a new base name while another
                        // file holds the target. When newName equals filePath because the name is
                        // unchanged, the loop is skipped and the rename targets the same path.
                        while (FileUtils.fileIsExists(newName) && ( !newName.equals(filePath) )) {//存在同名文件时，附加后缀
                            filename = FileUtils.getCopyNameFromOriginal(newName);
                            LogUtil.d("fileName: " + filename);
                            newName = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1) + filename;
                            if (fileType.equals("PHOTO_FORENSICS")) {
                                newName = newName + ".jpg";
                            } else if (fileType.equals("VIDEO_FORENSICS") || fileType.equals("SCREEN_FORENSICS")) {
                                newName = newName + ".mp4";
                            } else if (fileType.equals("AUDIO_FORENSICS")) {
                                newName = newName + ".mp3";
                            }
                            LogUtil.d("renamePath: " + newName);
                        }
                        //显示的名字加后缀
                        if (fileType.equals("PHOTO_FORENSICS")) {
                            // The display name gets the same extension as the path, since
                            // mTvFileName shows the name with its extension.
                            filename = filename + ".jpg";
                        } else if (fileType.equals("VIDEO_FORENSICS") || fileType.equals("SCREEN_FORENSICS")) {
                            filename = filename + ".mp4";
                        } else if (fileType.equals("AUDIO_FORENSICS")) {
                            filename = filename + ".mp3";
                        }
                        // On a successful rename, the activity is cast to ForensicsActivity and
                        // its label, file, fileName and filePath are pointed at the new file. A
                        // failed rename leaves them unchanged and shows a toast.
                        LogUtil.d("renamePath: " + newName);
                        //重命名文件
                        if (FileUtils.rename(filePath, newName)) {
                            // 重命名来自取证页面，更新其显示的文件名和文件
                            ForensicsActivity activity = (ForensicsActivity) BaseActivity.this;
                            activity.mTvFileName.setText(filename);
                            //重新赋值
                            activity.file = new File(newName);
                            activity.fileName = activity.file.getName();
                            activity.filePath = newName;
                        } else {
                            ToastManager.getInstance(context).show("重命名失败", null);
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    public void showSingleButtonDialog(String msg, String button, View.OnClickListener clickListener) {
        // Reuses the shared dialogBuilder and stores the result in customDialog, where the click
        // listener can dismiss it. dialogBuilder exists only once onCreate has passed initData.
        customDialog = dialogBuilder.setMessage(msg).setSingleButton(button, clickListener).createSingleButtonDialog();
        customDialog.show();
    }

    public void showSuccessDialog(boolean isSuccess, String msg, String button, View.OnClickListener clickListener) {
        // Same as showSingleButtonDialog, with the builder's success state set from isSuccess.
        customDialog = dialogBuilder.setMessage(msg).setSingleButton(button, clickListener).showSuccess(isSuccess).createSingleButtonDialog();
        customDialog.show();
    }

    /**
     * 发起支付（微信或支付宝）
     *
     * @param orderId
     * @param message
     * @param handler
     */
    public void startWxPay(String orderId,SpannableStringBuilder message, final Handler handler) {
        // Opens the pay dialog. The positive button checks which method the dialog has selected
        // (dialogBuilder.isWx) and fetches the order from the wxpay or alipay path, and
        // WechatPayHandler or AlipayHandler receives the caller's handler for the outcome. The
        // negative button closes the dialog and sends message what 4 to that handler.
        showPayDialog(message, "支付", "取消", v -> {
            if (dialogBuilder.isWx()) {
                try {
                    showDefaultLoading();
                    RequestParams params = new RequestParams();
                    AsyncHttpClient client = new AsyncHttpClient();
                    // Connect and response timeouts are in milliseconds, so 100000 means 100
                    // seconds.
                    client.setConnectTimeout(100000);// 设置连接超时
                    client.setResponseTimeout(100000);
                    client.setMaxConnections(100000);
                    SharedPreferences loginsp = getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
                    // The session is sent as a cookie header "csrftoken=<csrToken>;
                    // sessionid=<sessionid>", and the same CSRF token again in X-CSRFToken;
                    // missing preferences become empty strings.
                    client.addHeader("cookie", "csrftoken=" + loginsp.getString("csrToken", "") + "; sessionid=" + loginsp.getString("sessionid", ""));
                    client.addHeader("X-CSRFToken", loginsp.getString("csrToken", ""));
                    client.addHeader("referer", "https://service.example/.");
                    // The URL is the path plus the order id and a trailing slash: order "17"
                    // requests "<wxpayAppPath>17/".
                    client.get(this, AppConfig.wxpayAppPath+ orderId+"/", params, new WechatPayHandler(this,handler));
                } catch (Exception e) {
                    ToastUtils.showToast(this, "登录失败,请稍后重试,未知错误" + e.getMessage());
                    dismissLoading();
                }
            } else {
                try {
                    showDefaultLoading();
                    RequestParams params = new RequestParams();
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.setConnectTimeout(100000);// 设置连接超时
                    client.setResponseTimeout(100000);
                    client.setMaxConnections(100000);
                    SharedPreferences loginsp = getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
                    client.addHeader("cookie", "csrftoken=" + loginsp.getString("csrToken", "") + "; sessionid=" + loginsp.getString("sessionid", ""));
                    client.addHeader("X-CSRFToken", loginsp.getString("csrToken", ""));
                    client.addHeader("referer", "https://service.example/.");
                    client.get(this, AppConfig.alipayAppPath+ orderId+"/", params, new AlipayHandler(this,handler));
                } catch (Exception e) {
                    ToastUtils.showToast(this, "登录失败,请稍后重试,未知错误" + e.getMessage());
                    dismissLoading();
                }
            }
            // The request is asynchronous, so the pay dialog closes right after it is queued while
            // the loading dialog shown above stays up.
            customDialog.dismiss();
        }, v -> {
            customDialog.dismiss();
            Message message2 = new Message();
            // For a cancelled payment the handler receives what 4, and no request is made.
            message2.what = 4;
            handler.sendMessage(message2);
        });
    }
        // IWXAPI 是第三方app和微信通信的openApi接口
        public IWXAPI wxApi;

        /**
         * 调用微信支付
         */
        public void sendWxPayRequest(final PayReq req) {
            // Sets extData, logs each request field under the "PayBaseActivity" tag and passes the
            // request to wxApi. onCreate creates and registers wxApi, so calling this before
            // onCreate finds it null.
            req.extData = "1000000000000000001";
            LogUtil.e("PayBaseActivity", "PayReq tostring: ---------------------------");
            LogUtil.e("PayBaseActivity", " req.appId:" + req.appId);
            LogUtil.e("PayBaseActivity", " req.partnerId:" + req.partnerId);
            LogUtil.e("PayBaseActivity", " req.prepayId:" + req.prepayId);
            LogUtil.e("PayBaseActivity", " req.nonceStr:" + req.nonceStr);
            LogUtil.e("PayBaseActivity", " req.timeStamp:" + req.timeStamp);
            LogUtil.e("PayBaseActivity", " req.sign:" + req.sign);
            wxApi.sendReq(req);// 弹出微信支付窗口，进行支付
        }

        public void showPayDialog(SpannableStringBuilder message, String positiveText, String negativeText, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
            // Two-button variant in pay mode. Like the other helpers, it stores the dialog in
            // customDialog so both button listeners can close it.
            customDialog = dialogBuilder.setMessage(message)
                    .setPositiveButton(positiveText, positiveClickListener)
                    .setNegativeButton(negativeText, negativeClickListener)
                    .showPay()
                    .createTwoButtonDialog();
            customDialog.show();
        }
    //查询支付结果
    public void queryOrderStatus(final com.renbevex.czy.yasea.ui.BaseActivity.StringPairListener listener, String fixId,boolean isWx) {
        try {
            // Queries the payment result for fixId from the wxpay or alipay result path, with the
            // same session headers and timeouts as startWxPay. Both the failure and the success
            // callback dismiss the loading dialog.
            showDefaultLoading();
            RequestParams params = new RequestParams();
            AsyncHttpClient client = new AsyncHttpClient();
            client.setConnectTimeout(100000);// 设置连接超时
            client.setResponseTimeout(100000);
            client.setMaxConnections(100000);
            SharedPreferences loginsp = getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
            client.addHeader("cookie", "csrftoken=" + loginsp.getString("csrToken", "") + "; sessionid=" + loginsp.getString("sessionid", ""));
            client.addHeader("X-CSRFToken", loginsp.getString("csrToken", ""));
            client.addHeader("referer", "https://service.example/.");
            client.get(this,
                    isWx?AppConfig.wxpayResultPath + fixId + "/":AppConfig.alipayResultPath+  fixId+"/",
                    params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // On failure, a connected device gets a toast with the status code and
                            // error body; an offline one gets the network timeout text.
                            dismissLoading();
                            if (NetUtil.isNetworkConnected(BaseActivity.this)) {
                                ToastUtils.showCommonErrorToast(BaseActivity.this,
                                        "登录失败,请稍后重试", statusCode + "", String.valueOf(errorResponse));
                            } else {
                                ToastUtils.showToast(BaseActivity.this, "网络超时，请稍后重试");
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                LogUtil.e("-----------" + response.toString());
                                dismissLoading();
                                String msg = response.getString("msg");
                                String code = response.getString("code");
                                // For code "OK", the "data" string is parsed as JSON, order_status
                                // is shown in a toast, and order_status and fix_id go to the wx or
                                // the plain callback. "ORDER_NOT_PAY" reports status "4" with an
                                // empty fix_id, and any other code only shows msg. Parse errors
                                // are caught and printed, and then no callback runs.
                                if ("OK".equals(code)) {
                                    JSONObject data = new JSONObject(response.optString("data", null));
                                    String orderStatus = data.optString("order_status",null);
                                    String fix_id = data.optString("fix_id",null);
                                    ToastUtil.showShort(BaseActivity.this,orderStatus);
                                    if (listener != null) {
                                        if(isWx){
                                            listener.onWxOrderStatus(orderStatus,fix_id);
                                        }else{
                                            listener.onOrderStatus(orderStatus,fix_id);
                                        }
                                    }
                                } else if ("ORDER_NOT_PAY".equals(code)) {
                                    if(isWx){
                                        listener.onWxOrderStatus("4","");
                                    }else{
                                        listener.onOrderStatus("4","");
                                    }
                                } else {// 失败
                                    ToastUtil.showShort(BaseActivity.this, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            ToastUtils.showToast(this, "登录失败,请稍后重试,未知错误" + e.getMessage());
            dismissLoading();
        }
    }

    //微信支付接口返回参数
    public Map<Integer, String> wxErrorMessages = new HashMap<>();

    /*
     * 打开其他文件
     *
     * */
    public void openFileWithViewer(String filePath) {
        // Chooses a MIME type from the path suffix, with the first match winning, and opens the
        // file through FileUtils.startGally. Suffixes are matched case-sensitively and some are
        // tested without the dot, so "png" and "jpeg" match any path ending in those letters. Both
        // .mp3 and .amr open as audio/amr.
        if (filePath.endsWith(".jpg") || filePath.endsWith(".gif") || filePath.endsWith("png")
                || filePath.endsWith(".JPEG") || filePath.endsWith("jpeg")) {
            FileUtils.startGally(filePath, "image/*", this);
        } else if (filePath.endsWith(".mp4")) {
            FileUtils.startGally(filePath, "video/mp4", this);
        } else if (filePath.endsWith(".amr") || filePath.endsWith(".mp3")) {
            FileUtils.startGally(filePath, "audio/amr", this);
        } else if (filePath.endsWith(".pdf")) {
            FileUtils.startGally(filePath, "application/pdf", this);
        } else if (filePath.endsWith(".ppt")) {
            FileUtils.startGally(filePath, "application/vnd.ms-powerpoint", this);
        } else if (filePath.endsWith(".xls")) {
            FileUtils.startGally(filePath, "application/vnd.ms-excel", this);
        } else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
            FileUtils.startGally(filePath, "application/msword", this);
        } else if (filePath.endsWith(".txt")) {
            FileUtils.startGally(filePath, "text/plain", this);
        } else {
            // Any suffix not listed above opens as text/html.
            FileUtils.startGally(filePath, "text/html", this);
        }
    }


    public void reportError(String code, String desc, String notes) {
        try {
            // Posts an error report to AppConfig.bugReportPath through HttpRequestDispatcher, with
            // a loading indicator, no caching, a 60 s timeout and PdfUrlModel as the response
            // type. Each callback shows at most one toast: network state decides between the
            // server's message and the timeout text, and a success with a code other than "OK"
            // shows its message.
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.url = AppConfig.bugReportPath;
            //设置请求方式
            option.reqType = RequestOption.ReqType.POST;
            //设置请求超时时间
            option.timeout = 60 * 1000L;
            //设置返回对象类型
            option.responseClass = PdfUrlModel.class;
            // LinkedHashMap keeps code, desc and notes in insertion order.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            params.put("code", code);
            params.put("desc", desc);
            // The nickname is appended to notes, so notes "x" for nickname "u1" sends
            // "x---用户名---u1".
            params.put("notes", notes + "---用户名---" + PreferenceUtils.getNickname(this));

            //设置请求参数
            option.params = params;
            new HttpRequestDispatcher(this).send(option, new ResultCallback() {
                @Override
                public void onRejected(Object o) {
                    // A rejected result is cast to BaseModel, and its message is shown only when
                    // it is non-empty and the device is online.
                    BaseModel model = (BaseModel) o;
                    if (NetUtil.isNetworkConnected(BaseActivity.this)) {
                        if (!StringUtils.isEmptyOrNullStr(model.getMsg())) {
                            ToastUtils.showCommonErrorToast(BaseActivity.this,
                                    "登录失败,请稍后重试", model.getCode(), model.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(BaseActivity.this, "网络超时，请稍后重试");
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    try {
                        PdfUrlModel model = (PdfUrlModel) result;
                        if (!"OK".equals(model.getCode()) ) {
                            ToastUtil.showShort(BaseActivity.this,model.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ResultModule resultModule) {
                    if (NetUtil.isNetworkConnected(BaseActivity.this)) {
                        ToastUtils.showCommonErrorToast(BaseActivity.this,
                                "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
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
     * Loads the room data for a signature after FaceLoginActivity returns. The path is
     * rtcSignaturePath followed by the apply id and "&user_id=" with the stored uuid, so apply id
     * "88" and uuid "u1" give "<rtcSignaturePath>88&user_id=u1". A response with code "OK" and
     * non-empty data yields token and room_id, which go through startRoom to joinRoom, and
     * joinRoom closes the loading dialog opened here.
     */
    public void fetchContractDetail(String contractId, String applyId, String certToken) {
        try {
            showDefaultLoading();
            String path = AppConfig.rtcSignaturePath + applyId + "&user_id=" + PreferenceUtils.getUuid(this);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setConnectTimeout(100000);// 设置连接超时
            client.setResponseTimeout(100000);
            client.setMaxConnections(100000);
            SharedPreferences loginsp = getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
            client.addHeader("cookie", "csrftoken=" + loginsp.getString("csrToken", "") + "; sessionid=" + loginsp.getString("sessionid", ""));
            client.addHeader("X-CSRFToken", loginsp.getString("csrToken", ""));
            client.addHeader("referer", "https://service.example/.");
            client.get(this, path, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    try {
                        // Callbacks that arrive after the activity has started finishing return at
                        // once, so a closing screen shows no toast and launches no room.
                        if (isFinishing()) return;
                        // Online, the failure shows the generic network error string. Offline, the
                        // error body is logged and its code and msg are read, with empty defaults
                        // for a null body.
                        if (NetUtil.isNetworkConnected(BaseActivity.this)) {
                            ToastUtils.showToast(BaseActivity.this, getResources().getString(com.norlalin.easy.R.string.str_net_error));
                        }else {
                            //提交失败
                            LogUtil.d("onFailure: " + errorResponse);
                            String msg = errorResponse == null ? "" : errorResponse.optString("msg");
                            String code = errorResponse == null ? "" : errorResponse.optString("code");
                            if (NetUtil.isNetworkConnected(BaseActivity.this)) {
                                ToastUtils.showCommonErrorToast(BaseActivity.this,
                                        "提交签名失败,请稍后重试", code, msg);
                            } else {
                                ToastUtils.showToast(BaseActivity.this, getResources().getString(com.norlalin.easy.R.string.str_net_error));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        if (isFinishing()) return;
                        LogUtil.d("onSuccess: " + response.toString());
                        String msg = response.getString("msg");
                        String code = response.getString("code");
                        if ("OK".equals(code)) {
                            String data = response.optString("data", null);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject item = new JSONObject(data);
                                String token = item.getString("token");
                                // A response without room_id falls back to the fixed room number
                                // 556677. getInt throws on a non-numeric room_id, and the catch
                                // below prints the error.
                                int roomId = item.has("room_id") ? item.getInt("room_id") : 556677;
                                BaseActivity.startRoom(BaseActivity.this, contractId, applyId, certToken, token, roomId);
                            }
                        } else {
                            //提交失败
                            ToastUtils.showCommonErrorToast(BaseActivity.this,
                                    "获取合同详情失败,请稍后重试", code, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts PDF_SIGN_NEW_ACTION with the room id in the "contractID" extra and isShowPopTip
     * set to true. Every live SignActionReceiver gets it, subject to the 2000 ms throttle, and
     * handleSignIntent takes the pop-tip branch.
     */
    public void sendSignBroadcast(String roomId, String applyId) {
        Intent intent = new Intent();
        intent.setAction("PDF_SIGN_NEW_ACTION");
        intent.putExtra("contractID", roomId);
        intent.putExtra("applyId", applyId);
        intent.putExtra("isShowPopTip", true);
        sendBroadcast(intent);
    }

}
