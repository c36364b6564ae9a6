/*
 * Runs a video call through the TRTC SDK while showing a contract PDF with MuPDF and collecting a
 * handwritten signature. onCreate binds views, prepares the save directory, enters the room when
 * permissions pass and requests the list of applicant users. SdkCallbackListener keeps
 * remoteUserIds in step with remote video, and refreshRemoteViews maps that list onto ten fixed
 * video and name slots. A receiver registered in onResume turns PDF_SIGN_ACTION into a confirm
 * dialog and the landscape signature pad, and turns PDF_UPDATE_ACTION into a fresh download. After
 * the pad is saved, captureSignature makes the white background transparent and scales the image,
 * uploadSignature posts it, and a returned file_url is downloaded and reopened in the reader, with
 * timestamps in lastActionTimes throttling repeated broadcasts.
 */
package com.lanrovio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.finalteam.toolsfinal.BitmapUtils;

import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageAdapter;
import com.artifex.mupdf.viewer.PageView;
import com.artifex.mupdf.viewer.ReaderView;
import com.artifex.mupdf.viewer.SearchTaskResult;
import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.artifex.mupdf.viewer.xyl.SignatureView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbevex.czy.entity.TRTCNamesModel;
import com.renbevex.czy.util.CustomDialog;
import com.renbevex.czy.util.DataTime;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.system.CzyApp;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.renbevex.czy.yasea.view.MyRectView;
import com.norlalin.easy.R;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.lanrovio.service.UCloudRtcForeGroundService;
import cn.obdavio.http.okhttp.OkHttpUtils;

import cz.msebera.android.httpclient.Header;

import app.api.AppConfig;
import app.api.pay.Base64Encoder;
import app.download.FileDownloader;
import app.miveno.SimpleDialog;
import app.http2.HttpRequestDispatcher;
import app.room.callback.TRTCNamesCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and are read and written from SDK callbacks, the broadcast receiver, HTTP
 * handlers and static helpers, so their values depend on the order in which those events arrive.
 */
public class TRTCCloudActivity extends BaseActivity {

    /**
     * Static, so the throttle timestamps outlive a single activity instance. The sign key drops a
     * second PDF_SIGN_ACTION that arrives within 3000 ms of the last accepted one, and the success
     * key drops a PDF_UPDATE_ACTION that arrives within 1500 ms.
     */
    public static final ConcurrentHashMap<String, Long> lastActionTimes = new ConcurrentHashMap<>();
    /**
     * Passed as the front-camera flag to startLocalPreview, both in onCreate and when the video
     * toggle shows the panel again.
     */
    public boolean localVideoEnabled = true;
    public TRTCCloud trtcCloud;
    /**
     * Searched by refreshRemoteViews to turn a remote user id into a display name; it starts empty
     * in bindViews, and a user with no match gets an empty name label.
     */
    public List<TRTCNamesModel.InfoData> userInfos;
    /**
     * Ordered ids of remote users whose video is available; the id at index i is shown in slot i
     * of remoteVideoViews and remoteNameViews. onUserVideoAvailable checks indexOf before adding,
     * so an id is never listed twice.
     */
    public List<String> remoteUserIds;
    /**
     * Default room; bindViews replaces it with the "room_id" intent extra before enterRoom reads
     * it.
     */
    public int roomId = 556677;
    public RelativeLayout videoAllLayout;
    /**
     * Ten fixed remote video slots filled in bindViews; the index matches remoteUserIds and
     * remoteNameViews.
     */
    public List<TXCloudVideoView> remoteVideoViews;
    public TXCloudVideoView mainVideoView;
    public int userCount = 0;
    public View toggleVideoButton;
    public TextView toggleVideoText;
    /**
     * Encoder settings copied into TRTCVideoEncParam in onCreate: an SDK resolution constant,
     * frames per second, and a bitrate in the units the SDK defines.
     */
    public int videoResolution = 50;
    public int videoFps = 15;
    public int videoBitrate = 100;
    /**
     * While this view is visible, the back key only hides it.
     */
    public MyRectView snapShotView;
    /**
     * The flag ensures onResume registers the receiver once per instance and onDestroy unregisters
     * it only if it was registered.
     */
    public mBroadcastReceiver receiver;
    public boolean receiverRegistered = false;
    public List<TextView> remoteNameViews;
    /**
     * Only the Search value matters here: onSaveInstanceState then stores a "SearchMode" flag.
     */
    public ViewMode showingToast = ViewMode.Main;
    /**
     * Downloaded and signed PDFs are written here; onCreate builds the path from external storage,
     * the app name, the username and a folder name resource, and creates it if absent.
     */
    public String saveDirectory;
    /**
     * Screen density used to convert reader pixels to PDF points in onSizeChanged.
     */
    public int screenDensityDpi;
    /**
     * The open document. Each successful download replaces it and releases the old core; onDestroy
     * releases it and sets it to null.
     */
    public MuPDFCore muPdfCore;
    public ReaderView readerView;
    /**
     * Suffix of the "page" preference key that remembers the last page shown. It is the file name
     * when a document is opened from a path, and the MD5 hex of its bytes when it is read from a
     * content stream.
     */
    public String fileKey;
    /**
     * One builder is shared; each create() call yields a new dialog, so titles and buttons set on
     * one error alert do not carry over to the next.
     */
    public AlertDialog.Builder alertBuilder;
    /**
     * Target or swap path for downloads. downloadPdf derives it only while it is null, and after
     * each successful download it takes the old value of previousFilePath.
     */
    public String outputPdfPath;
    public String fileName;
    public String previousFilePath;
    public String currentFilePath;
    public SignatureView signatureView;
    // Reflow layout parameters
    public int textSize = 10;
    /**
     * Reflow page size in points, replaced from the view size in onSizeChanged for reflowable
     * documents; textSize is passed to MuPDF's layout together with them.
     */
    public int pageWidth = 312;
    public int pageHeight = 504;
    /**
     * Contract and apply ids fill the upload URL template, and signatureId becomes the
     * signature_id form field. They come from the intent in onCreate and from PDF_SIGN_ACTION
     * broadcasts.
     */
    public String contractId = "";
    public String applyId = "";

    public String signatureId = "";
    /**
     * Counts successful document reloads in downloadPdf.
     */
    public int refreshCount = 0;
    public View signRootView;
    public View pdfFrameView;
    public RelativeLayout signRootLayout;
    /**
     * Size of the signature container, read after layout and used to fit the pad to the target
     * aspect ratio.
     */
    public int signRootWidth, signRootHeight;
    /**
     * A single builder is reused for every confirm dialog that showConfirmDialog builds.
     */
    public CustomDialog.Builder dialogBuilder6;
    // Target size of the signature image
    public int targetSignWidth = 150;
    public int targetSignHeight = 100;
    /**
     * Holds the last confirm dialog built, so that both the negative button and the positive
     * action in confirmSignatureSize can dismiss it.
     */
    public CustomDialog confirmDialog;
    public TextView saveButton;
    public TextView signDateView;
    /**
     * Set once an upload response carries a file_url to download.
     */
    public boolean signSucceeded;
    public SimpleDialog exitDialog;
    /**
     * Exit confirmation "OK": pops the reader history if a reader exists, then finishes the
     * activity.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (readerView != null) {
                readerView.popHistory();
            }
            finish();
        }
    };
    /**
     * Exit confirmation "Cancel": dismisses the dialog stored by onBackPressed.
     */
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != exitDialog) {
                exitDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; Android rejects the request
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Document mode is locked to portrait; setSignMode(false) switches to landscape for the
        // signature pad and setSignMode(true) switches back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayMetrics dm = new DisplayMetrics();
        TRTCCloudActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        setContentView(R.layout.activity_living_texture22);


        NavBar navBar = new NavBar(this);
        navBar.setTitle("视 频 公 证");
        navBar.hideRight();


        AppConfig.rebuildPaths();
        AppConfig.initScreenSize(this);
        dialogBuilder6 = new CustomDialog.Builder(this);


        // "cid" becomes contractId, which confirmSignatureSize compares broadcast keys against;
        // applyId completes the user-list URL below.
        contractId = getIntent().getStringExtra("cid");
        applyId = getIntent().getStringExtra("applyId");
        boolean isHideV = getIntent().getBooleanExtra("isHideV", false);
        // Example: with app name A, username u and folder name F, the path is <external
        // storage>/A/u/F.
        saveDirectory = Environment.getExternalStorageDirectory().toString() + "/" + this.getString(net.ossrs.yasea.R.string.app_name) + "/" + PreferenceUtils.getUsername(this) + "/" + getString(R.string.fileFile);

        // Must run before the room is entered: it reads room_id and token from the intent and
        // assigns mainVideoView and the toggle and panel views used below.
        bindViews();
        File saveDirectoryFile = new File(saveDirectory);
        if (!saveDirectoryFile.exists()) {
            saveDirectoryFile.mkdirs();
        }
        DisplayMetrics metrics0 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics0);
        screenDensityDpi = metrics0.densityDpi;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float xdpi = metrics.density;
        // Installs the shared OkHttp client used through OkHttpUtils before any request is made.
        initOkHttp();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        alertBuilder = new AlertDialog.Builder(this);
        // muPdfCore is still null at this point, so this call returns at once; the reader is built
        // after the first successful download in downloadPdf.
        setupReaderView();


        // The SDK is set up only when checkAndRequestPermissions returns true. Otherwise trtcCloud
        // stays null, which the video toggle, onStop and releaseTrtcCloud check before using it.
        if (checkAndRequestPermissions()) {
            trtcCloud = TRTCCloud.sharedInstance(getApplicationContext());


            // The listener holds the activity through a WeakReference, and releaseTrtcCloud
            // detaches it again.
            trtcCloud.setListener(new SdkCallbackListener(this));

            trtcCloud.getDeviceManager();
            final TextView tv_name = findViewById(R.id.tv_name);
            tv_name.setText(PreferenceUtils.getNickname(this));
            // Enter the room
            TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
            params.sdkAppId = 0;  // TRTC SDK app id
            params.userId = PreferenceUtils.getUuid(this);
            params.roomId = roomId;
            // userSig is the "token" intent extra read in bindViews.
            params.userSig = token;

            params.businessInfo = PreferenceUtils.getUsername(this);
            // The local preview and microphone start before enterRoom, so the user sees their own
            // camera while the room is joined.
            trtcCloud.startLocalPreview(localVideoEnabled, mainVideoView);
            trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);

            trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

            // Encoder parameters are applied after enterRoom; the portrait resolution mode matches
            // the locked portrait orientation.
            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
            encParam.videoResolution = videoResolution;
            encParam.videoFps = videoFps;
            encParam.videoBitrate = videoBitrate;
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;

            trtcCloud.setVideoEncoderParam(encParam);
        }
        // Fetches the applicant users with a GET to applyUsersPath + applyId + "/";
        // TRTCNamesCallback handles the TRTCNamesModel response. The catch only covers failures
        // while building or sending the request, and shows a "login failed, unknown error" toast.
        try {
            RequestOption option = null;
            option = new RequestOption();

            option.needSession = true;


            option.showLoading = false;

            option.url = AppConfig.applyUsersPath + applyId + "/";


            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = TRTCNamesModel.class;
            HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);

            dispatcher.send(option, new TRTCNamesCallback(this));

        } catch (Exception e) {
            ToastUtils.showToast(this, "登录失败,请稍后重试,未知错误" + e.getMessage());
        }
        // The title bar back arrow goes through onBackPressed, so it gets the same pad, snapshot
        // and exit-dialog handling as the back key.
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Stops audio, then preview, then leaves the room, and clears the listener so no further
     * callbacks arrive. The shared SDK instance is destroyed even when trtcCloud was already null.
     * Called from onDestroy and after error -3301.
     */
    public final void releaseTrtcCloud() {
        if (null != trtcCloud) {
            trtcCloud.stopLocalAudio();
            trtcCloud.stopLocalPreview();
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    @Override
    public void onDestroy() {
        // All release steps share one try, so an exception in an earlier step skips the later
        // ones, including releaseTrtcCloud, and is only logged.
        super.onDestroy();
        try {
            // The flag is cleared before unregistering, so a later call cannot try to unregister
            // the same receiver a second time.
            if (receiverRegistered) {
                receiverRegistered = false;
                if (null != receiver) {
                    unregisterReceiver(receiver);
                }
            }
            if (readerView != null) {
                // Frees the rendered page bitmaps of every child page view before the document
                // core is destroyed.
                readerView.applyToChildren(new ReaderView.ViewMapper() {
                    @Override
                    public void applyToView(View view) {
                        ((PageView) view).releaseBitmaps();
                    }
                });
            }

            if (muPdfCore != null)
                muPdfCore.onDestroy();
            muPdfCore = null;
            releaseTrtcCloud();
        } catch (Exception e) {
            LogUtil.put("UCloudive2", "onDestroy: error:" + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("onResume");
        // Stops the foreground service that onStop starts while the call runs in the background.
        stopService(new Intent(this, UCloudRtcForeGroundService.class));
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the PDF_UPDATE_ACTION
        // and PDF_SIGN_ACTION handlers.
        if (!receiverRegistered) {
            receiver = new mBroadcastReceiver();
            receiverRegistered = true;
            IntentFilter iF = new IntentFilter();
            iF.addAction("PDF_UPDATE_ACTION");
            iF.addAction("PDF_SIGN_ACTION");
            ContextCompat.registerReceiver(this, receiver, iF, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.e("onRestart");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers the current page under "page" + fileKey so that setupReaderView can return to
        // it later.
        if (fileKey != null && readerView != null) {
            SharedPreferences.Editor edit = getPreferences(Context.MODE_PRIVATE)
                    .edit();
            edit.putInt("page" + fileKey, readerView.getDisplayedViewIndex());
            edit.apply();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.e("onStop");
        // Keeps the call alive while the activity is in the background; onResume stops it again.
        if (trtcCloud != null && !isFinishing()) {
            startService(new Intent(this, UCloudRtcForeGroundService.class));
        }

    }


    @Override
    public void onBackPressed() {
        // Back has three levels: from the signature pad it returns to document mode, a visible
        // snapshot is hidden, and only otherwise the exit dialog asks "Are you sure you want to
        // exit contract signing?".
        if (signRootView != null && signRootView.getVisibility() == View.VISIBLE) {
            setSignMode(true);
        } else {
            if (snapShotView.getVisibility() == View.VISIBLE) {
                snapShotView.setVisibility(View.GONE);
                return;
            }
            SimpleDialog sd = new SimpleDialog(TRTCCloudActivity.this, R.style.dialog);
            LayoutInflater dialogLayoutInflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogLayout = dialogLayoutInflater.inflate(
                    R.layout.dialog_layout, null);
            sd.addContentView(dialogLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            View.OnClickListener positiveButtonClickListener = backClickListener;
            View.OnClickListener negativeButtonClickListener = cancelClickListener;


            dialogLayout.findViewById(R.id.layout_view).setVisibility(
                    View.VISIBLE);
            // main title
            dialogLayout.findViewById(butterknife.R.id.title).setVisibility(
                    View.VISIBLE);

            dialogLayout.findViewById(R.id.singleButtonLayout).setVisibility(
                    View.GONE);
            dialogLayout.findViewById(R.id.twoButtonLayout).setVisibility(
                    View.VISIBLE);

            dialogLayout.findViewById(R.id.positiveButton)
                    .setOnClickListener(positiveButtonClickListener);
            dialogLayout.findViewById(R.id.negativeButton)
                    .setOnClickListener(negativeButtonClickListener);

            ((TextView) dialogLayout.findViewById(R.id.positiveButton))
                    .setText("确定");
            ((TextView) dialogLayout.findViewById(R.id.negativeButton))
                    .setText("取消");

            ((TextView) dialogLayout.findViewById(butterknife.R.id.title)).setText(null);

            ((TextView) dialogLayout.findViewById(com.taobao.accs.R.id.message))
                    .setText("您确定退出合同签署？");
            sd.setContentView(dialogLayout);
            // The back key can cancel the dialog, but a touch outside it cannot.
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(false);
            // Stored so that cancelClickListener can dismiss this exact dialog.
            exitDialog = sd;
            exitDialog.show();
        }

    }

    /**
     * MuPDF re-flows the document at the new size and returns the page holding the old position.
     * The stored history holds page indexes from the old layout, so it is cleared before jumping
     * to the returned page.
     */
    public void relayoutPages() {
        int newDisplayPage = muPdfCore.layout(readerView.getmCurrent(), pageWidth, pageHeight, textSize);
        readerView.getmHistory().clear();
        readerView.refresh();
        readerView.setDisplayedViewIndex(newDisplayPage);
    }

    /**
     * If a core is already set, as downloadPdf arranges before calling this with null, every
     * branch is skipped and nothing happens. Otherwise it handles ACTION_VIEW intents: file URIs
     * are opened by path, and any other scheme is read fully into memory and keyed by its MD5. A
     * password-protected document returns without a prompt, and no document at all ends in an
     * error dialog that finishes the activity.
     */
    public void openDocument(Bundle savedInstanceState) {
        if (muPdfCore == null) {
            if (savedInstanceState != null && savedInstanceState.containsKey("FileName")) {
                fileName = savedInstanceState.getString("FileName");
            }
        }
        if (muPdfCore == null) {
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                LogUtil.e("URI to open is: " + uri);
                if (uri.getScheme().equals("file")) {
                    // The permission request is asynchronous; opening continues at once without
                    // waiting for the user's answer.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }
                    String path = uri.getPath();
                    LogUtil.e("URI to open path is: " + path);
                    muPdfCore = openPdf(path);
                    currentFilePath = path;

                    previousFilePath = currentFilePath;


                } else {
                    byte buffer[] = null;

                    try {
                        InputStream is = getContentResolver().openInputStream(uri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Copies the stream in 16 KiB chunks, since the stream length is not known
                        // in advance.
                        byte buf[] = new byte[1024 * 16];
                        int n;
                        while ((n = is.read(buf, 0, buf.length)) != -1)
                            baos.write(buf, 0, n);
                        baos.flush();
                        buffer = baos.toByteArray();
                        is.close();
                    } catch (IOException e) {
                        // A read failure shows the reason in an alert whose button finishes the
                        // activity; returning here skips the final generic error dialog.
                        String reason = e.toString();
                        Resources res = getResources();
                        AlertDialog alert = alertBuilder.create();
                        alert.setTitle(String.format(Locale.ROOT, res.getString(R.string.cannot_open_document_Reason), reason));
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        alert.show();
                        return;
                    }

                    String mimetype = intent.getType();
                    System.out.println("Trying to open byte buffer");
                    try {
                        // The MD5 digest becomes 32 lowercase hex characters; the & 0xff keeps
                        // negative bytes positive, so the byte -1 becomes 255 and is written as
                        // "ff".
                        final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                        final byte[] resultByte = messageDigest.digest(buffer);
                        final StringBuilder sb = new StringBuilder(2 * resultByte.length);
                        for (byte bt : resultByte) {
                            sb.append(String.format("%02x", bt & 0xff));
                        }
                        fileKey = sb.toString();
                        muPdfCore = new MuPDFCore(buffer, mimetype);
                    } catch (Exception e) {
                        System.out.println(e);

                    }
                }
                // Clears the static search result held by SearchTaskResult when a new document is
                // opened.
                SearchTaskResult.set(null);
            }
            if (muPdfCore != null && muPdfCore.needsPassword()) {
                return;
            }
        }
        // Closing the error dialog with its button or by cancelling it both finish the activity.
        if (muPdfCore == null) {
            AlertDialog alert = alertBuilder.create();
            alert.setTitle(R.string.cannot_open_document);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            alert.show();
        }
    }

    /**
     * Sets 10 s connect and read timeouts and a hostname verifier that defers to the platform
     * default verifier of HttpsURLConnection, then installs the client for all OkHttpUtils calls.
     */
    public void initOkHttp() {
        OkHttpClient ok = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                })
                .build();
        OkHttpUtils.initClient(ok);
    }

    /**
     * Does nothing until a document is open. It builds a ReaderView subclass, restores the saved
     * page, adds the view to root_pdf_view and forces the video panel visible.
     */
    public void setupReaderView() {
        if (muPdfCore == null)
            return;
        readerView = new ReaderView(this) {

            @Override
            public void onMoveToChild(int i) {

                // Page moves that arrive after the core has been released are ignored instead of
                // reaching the adapter.
                if (muPdfCore == null)
                    return;
                super.onMoveToChild(i);
            }

            @Override
            public void onTapMainDocArea() {

            }

            @Override
            public void onDocMotion() {

            }

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Pixels become points at 72 per inch: a 1080 x 1920 view at 480 dpi gives 162 x
                // 288 points, and then pages are laid out again. Fixed-layout documents only
                // redraw.
                if (muPdfCore.isReflowable()) {
                    pageWidth = w * 72 / TRTCCloudActivity.this.screenDensityDpi;
                    pageHeight = h * 72 / TRTCCloudActivity.this.screenDensityDpi;
                    relayoutPages();
                } else {
                    refresh();
                }
            }
        };
        readerView.setAdapter(new PageAdapter(TRTCCloudActivity.this, muPdfCore));
        readerView.setScale(1.5f);
        readerView.setDisplayedViewIndex(readerView.getDisplayedViewIndex());
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        // Returns to the page saved under "page" + fileKey, defaulting to the first page when
        // nothing is stored.
        readerView.setDisplayedViewIndex(prefs.getInt("page" + fileKey, 0));
        RelativeLayout root = findViewById(R.id.root_pdf_view);
        root.setBackgroundColor(Color.WHITE);
        root.addView(readerView);
        // The label reads "Hide video" when the panel is showing and "Show video" otherwise.
        if (videoAllLayout.getVisibility() == View.VISIBLE) {
            toggleVideoText .setText("隐藏\n视频");
        } else {
            toggleVideoText .setText("显示\n视频");
        }
        videoAllLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A positive result code for request 0 is a 1-based page number: result 3 shows index 2.
        // The history is pushed first so that popHistory can return to the previous page.
        if (requestCode == 0 && resultCode >= 1) {
            readerView.pushHistory();
            readerView.setDisplayedViewIndex(resultCode - 1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // FileName lets openDocument restore the name from the saved state; the page index is
        // written to preferences just as in onPause.
        super.onSaveInstanceState(outState);
        if (fileKey != null && readerView != null) {
            if (fileName != null) outState.putString("FileName", fileName);
            SharedPreferences.Editor edit = getPreferences(Context.MODE_PRIVATE)
                    .edit();
            edit.putInt("page" + fileKey, readerView.getDisplayedViewIndex());
            edit.apply();
        }

        if (showingToast == ViewMode.Search) {
            outState.putBoolean("SearchMode", true);
        }

    }

    /**
     * Fills the ten video slots and ten name labels in order, so list index i is slot i + 1 in the
     * layout. It then reads the room, token and app id extras and wires the video toggle.
     */
    public void bindViews() {

        snapShotView = findViewById(R.id.pdf_snap_shot_img);

        pdfFrameView = findViewById(R.id.frame_allvideopdf);

        getSharedPreferences(getString(net.ossrs.yasea.R.string.app_name), Context.MODE_PRIVATE);
        userInfos = new ArrayList<>();

        remoteUserIds = new ArrayList<>();
        remoteVideoViews = new ArrayList<>();
        remoteNameViews = new ArrayList<>();
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote1));
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote2));
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote3));
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote4));
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote5));
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote6));
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote7));
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote8));
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote9));
        remoteVideoViews.add((TXCloudVideoView) findViewById(R.id.txcvv_video_remote10));
        remoteNameViews.add( findViewById(R.id.tv_name1));
        remoteNameViews.add( findViewById(R.id.tv_name2));
        remoteNameViews.add( findViewById(R.id.tv_name3));
        remoteNameViews.add( findViewById(R.id.tv_name4));
        remoteNameViews.add( findViewById(R.id.tv_name5));
        remoteNameViews.add( findViewById(R.id.tv_name6));
        remoteNameViews.add( findViewById(R.id.tv_name7));
        remoteNameViews.add( findViewById(R.id.tv_name8));
        remoteNameViews.add( findViewById(R.id.tv_name9));
        remoteNameViews.add( findViewById(R.id.tv_name10));

        mainVideoView = findViewById(R.id.txcvv_main);
        toggleVideoText = findViewById(R.id.txt_right_toggle_video);
        toggleVideoButton = findViewById(R.id.btn_right_toggle_video);
        videoAllLayout = findViewById(R.id.rel_video_all);
        signRootView = findViewById(R.id.rootsignview);

        getIntent().getStringExtra("uuid");
        // Falls back to the same default as the field when the extra is absent.
        this.roomId = getIntent().getIntExtra("room_id", 556677);
        // The token becomes userSig in onCreate, so this must run before enterRoom.
        this.token = getIntent().getStringExtra("token");
        this.appId = getIntent().getStringExtra("app_id");
        // Hiding the video panel also stops the local camera preview, and showing it restarts it.
        // trtcCloud is null when permissions were refused or the SDK was released; then only the
        // panel is toggled.
        toggleVideoButton.setOnClickListener((view) -> {
            if (videoAllLayout.getVisibility() == View.VISIBLE) {
                videoAllLayout.setVisibility(View.INVISIBLE);
                toggleVideoText .setText("显示\n视频");
                if (trtcCloud != null) trtcCloud.stopLocalPreview();
            } else {
                videoAllLayout.setVisibility(View.VISIBLE);
                toggleVideoText .setText("隐藏\n视频");
                if (trtcCloud != null) trtcCloud.startLocalPreview(localVideoEnabled, mainVideoView);
            }
        });
    }

    /**
     * The negative button dismisses through the confirmDialog field, which is assigned here before
     * any click can happen. The positive listener has to dismiss the dialog itself, as
     * confirmSignatureSize does.
     */
    public void showConfirmDialog(String message, String positiveButtonText, String negativeButtonText, View.OnClickListener positiveButtonClickListener) {


        confirmDialog = dialogBuilder6.setMessage(message)
                .setPositiveButton(positiveButtonText, positiveButtonClickListener)
                .setNegativeButton(negativeButtonText, view -> confirmDialog.dismiss())
                .createTwoButtonDialog();


        confirmDialog.show();
    }

    /**
     * Switches between the document/video layout (true) and the landscape signature pad (false).
     */
    public void setSignMode(boolean isTranscript) {
        if (isTranscript) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            signRootView.setVisibility(View.GONE);
            pdfFrameView.setVisibility(View.VISIBLE);
            toggleVideoButton.setVisibility(View.VISIBLE);
            videoAllLayout.setVisibility(View.VISIBLE);
            mainVideoView.setVisibility(View.VISIBLE);
        } else {
            // In landscape mode the PDF frame, video toggle and main preview are GONE, while the
            // video panel is only INVISIBLE and so keeps its layout space.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(signRootView!=null) {
                signRootView.setVisibility(View.VISIBLE);
            }
            if(pdfFrameView!=null)
                pdfFrameView.setVisibility(View.GONE);
            if(toggleVideoButton!=null) {
                toggleVideoButton.setVisibility(View.GONE);
            }
            if(videoAllLayout!=null) {
                videoAllLayout.setVisibility(View.INVISIBLE);
            }

            if(mainVideoView!=null) {
                mainVideoView.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Downloads bucket into saveDirectory on a new thread, then on the UI thread opens the file as
     * the current document and rotates the path fields. onFinished runs after success, after a
     * failed reload and after a failed download.
     */
    public void downloadPdf(Runnable onFinished, String bucket) {
        LogUtil.e("UCloudive2", "start to refresh pdf :" + bucket);
        if (!StringUtils.isEmpty(currentFilePath) && outputPdfPath == null) {
            // Example: currentFilePath ".../contract_1.pdf" yields "contract_1", so outputPdfPath
            // becomes saveDirectory + "/contract_1.pdf"; this is computed only while outputPdfPath
            // is still null.
            String fileFile = currentFilePath.substring(currentFilePath.lastIndexOf("/") + 1, currentFilePath.lastIndexOf("."));
            outputPdfPath = saveDirectory + "/" + fileFile + ".pdf";
        }
        LogUtil.e("UCloudive2", "out_path :" + outputPdfPath);
        LogUtil.e("-------------" + bucket);
        new Thread() {
            @Override
            public void run() {
                // Creates the shared downloader lazily on first use; later downloads reuse it.
                if (null == FileDownloader.sharedInstance) {
                    FileDownloader.sharedInstance = new FileDownloader();
                }
                FileDownloader.sharedInstance.download(bucket, saveDirectory, new FileDownloader.DownloadListener() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                        // The download callback is not on the UI thread, so document and view
                        // changes are posted to it, and the try runs inside the posted block.
                        runOnUiThread(() -> {
                            try {
                                outputPdfPath = path;
                                // The old core is kept until the new one has been created, so
                                // muPdfCore is never null between the two steps; then the old core
                                // is released.
                                MuPDFCore previousCore = muPdfCore;
                                muPdfCore = new MuPDFCore(outputPdfPath);
                                if (previousCore != null) {
                                    previousCore.onDestroy();
                                }
                                // muPdfCore is already set here, so openDocument(null) shows no
                                // error dialog and does nothing.
                                openDocument(null);
                                // The first download builds the reader; later downloads give the
                                // existing reader a new adapter.
                                if (readerView == null) {
                                    setupReaderView();
                                } else {
                                    // openPdf also resets fileName and fileKey, which key the
                                    // saved page position; the core it replaces is released.
                                    muPdfCore.onDestroy();
                                    muPdfCore = openPdf(outputPdfPath);
                                    readerView.setAdapter(new PageAdapter(TRTCCloudActivity.this, muPdfCore));
                                }
                                // Rotates paths: with previous "/a.pdf" and downloaded "/b.pdf",
                                // both current and previous become "/b.pdf" and outputPdfPath
                                // becomes "/a.pdf".
                                currentFilePath = outputPdfPath;
                                String temp = previousFilePath;
                                previousFilePath = currentFilePath;
                                outputPdfPath = temp;
                                refreshCount += 1;
                                readerView.refresh();
                                if (onFinished != null) {
                                    onFinished.run();
                                }
                            } catch (Exception e) {
                                // A failed reload is reported and logged, and onFinished still
                                // runs so the caller's loading state ends.
                                reportError("", e.getMessage(), bucket + "下载失败 ");
                                LogUtil.e("refreshPdf failed:" + e.getMessage());
                                if (onFinished != null) {
                                    onFinished.run();
                                }
                            }
                        });

                    }

                    @Override
                    public void onDownloadFailed() {
                        LogUtil.e("onDownloadFailed ....");
                        runOnUiThread(() -> {
                            ToastUtils.showToast(TRTCCloudActivity.this, "合同文件下载失败，请稍后重试");
                            if (onFinished != null) {
                                onFinished.run();
                            }
                        });
                    }
                });


            }
        }.start();
    }

    /**
     * Switches to landscape, shows the pad with today's date as "Signing date", wires Cancel and
     * Save, and after layout sizes the pad to the target aspect ratio.
     */
    public void showSignaturePad() {
        setSignMode(false);

        ToastUtil.show(TRTCCloudActivity.this, "请在白色框内签名", Toast.LENGTH_LONG);
        signatureView = signRootView.findViewById(R.id.qianming);
        signRootLayout = signRootView.findViewById(R.id.rel_qianming);
        saveButton = signRootView.findViewById(R.id.tvSave);
        signDateView = signRootView.findViewById(R.id.tvSignDate);
        signRootView.setVisibility(View.VISIBLE);
        pdfFrameView.setVisibility(View.GONE);
        signDateView.setText("签署日期：" + DataTime.getCurrentTime(("yyyy年MM月dd日")));

        // Cancel: clear the drawing first, leave the signature pad when it is empty
        signRootView.findViewById(R.id.btCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (signRootView.getVisibility() == View.VISIBLE) {
                    if (!signatureView.hasPathData()) {
                        setSignMode(true);
                    } else {
                        signatureView.clear();
                    }
                }
            }
        });
        // Save and submit the signature
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!signatureView.hasPathData()) {
                    ToastUtil.show(TRTCCloudActivity.this, "请绘制您的签名后在提交", Toast.LENGTH_LONG);
                    return;
                }
                // The capture is posted 10 ms later instead of running inline, so the main thread
                // can draw the loading view before the per-pixel work in captureSignature runs on
                // that same thread.
                showLoading(false);
                CzyApp.instance.mainHandler.postDelayed((Runnable) () -> captureSignature(), 10);
            }
        });
        // Posted with no delay so it runs after the pending layout pass. If the height is still 0,
        // measure(0, 0) measures with UNSPECIFIED specs and uses the resulting size.
        CzyApp.instance.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                signRootWidth = signRootLayout.getWidth();
                signRootHeight = signRootLayout.getHeight();
                if (signRootHeight == 0) {
                    signRootLayout.measure(0, 0);
                    signRootHeight = signRootLayout.getMeasuredHeight();
                    signRootWidth = signRootLayout.getMeasuredWidth();
                }
                LogUtil.put("UCloudive2", "relSignRootWidth: " + signRootWidth);
                LogUtil.put("UCloudive2", "relSignRootHeight: " + signRootHeight);

                int autoViewWidth;
                int autoViewHeight;
                // Fits the pad to the target aspect ratio. A root of 1200 x 500 with a 150 x 100
                // target gives 1200 x 800. A 100 x 150 target takes the other branch and gives 333
                // x 500. Equal sides also take the height branch.
                if (targetSignHeight < targetSignWidth) {
                    autoViewWidth = signRootWidth;
                    autoViewHeight = (int) (autoViewWidth * ((targetSignHeight + 0.0f) / (targetSignWidth + 0.0f)));
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signatureView.getLayoutParams();
                    layoutParams.width = autoViewWidth;
                    layoutParams.height = autoViewHeight;
                    signatureView.setLayoutParams(layoutParams);
                    signatureView.setVisibility(View.VISIBLE);
                } else {
                    autoViewHeight = signRootHeight;
                    autoViewWidth = (int) (autoViewHeight * ((targetSignWidth + 0.0f) / (targetSignHeight + 0.0f)));
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signatureView.getLayoutParams();
                    layoutParams.width = autoViewWidth;
                    layoutParams.height = autoViewHeight;
                    signatureView.setLayoutParams(layoutParams);
                    signatureView.setVisibility(View.VISIBLE);
                }
            }
        }, 0);
    }

    /**
     * Broadcasts within 3000 ms of the last accepted one are dropped. Because contractId is set to
     * contractID just before confirmSignatureSize compares them, the check there fails only when
     * contractID is null.
     */
    public final void signFromBroadcast(String contractID, String applyId, String signatureId, int width, int height) {
        if (lastActionTimes.containsKey("pst_sing_timetkey") && System.currentTimeMillis() - lastActionTimes.get("pst_sing_timetkey") < 3000) {
            return;
        }
        this.contractId = contractID;
        this.applyId = applyId;
        this.signatureId = signatureId;
        lastActionTimes.put("pst_sing_timetkey", System.currentTimeMillis());
        confirmSignatureSize(contractID, width, height);
    }

    /**
     * Both static helpers let the receiver forward to the activity instance it was given.
     */
    public static void onUpdateBroadcast(TRTCCloudActivity activity, String filePath) {
        activity.onSignSuccess(filePath);

    }

    /**
     * fileName is the last path segment ("/x/y/c.pdf" gives "c.pdf"; a path with no slash is used
     * whole) and also becomes fileKey. muPdfCore is assigned as a side effect. An exception or
     * OutOfMemoryError while opening returns null instead of crashing.
     */
    public final MuPDFCore openPdf(String path) {
        int lastSlashPos = path.lastIndexOf('/');
        fileName = new String(lastSlashPos == -1
                ? path
                : path.substring(lastSlashPos + 1));
        System.out.println("Trying to open " + path);
        try {
            fileKey = fileName;

            muPdfCore = new MuPDFCore(path);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        } catch (OutOfMemoryError e) {
            System.out.println(e);
            return null;
        }
        return muPdfCore;
    }

    /**
     * Names the output after the current file, or else after SystemClock.currentThreadTimeMillis,
     * which counts this thread's CPU time in milliseconds.
     */
    public void captureSignature() {
        if (!StringUtils.isEmpty(currentFilePath)) {
            String temFileName = currentFilePath.substring(currentFilePath.lastIndexOf("/") + 1, currentFilePath.lastIndexOf("."));
            outputPdfPath = saveDirectory + "/" + temFileName + ".pdf";
        } else {
            String temFileName = SystemClock.currentThreadTimeMillis() + "";
            outputPdfPath = saveDirectory + "/" + temFileName + ".pdf";
        }
        // Renders the pad view at its on-screen size into an ARGB_8888 bitmap.
        Bitmap sb_img = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sb_img);
        signatureView.draw(canvas);


        // Copy only the non-white pixels so the background becomes transparent
        Bitmap bmpWhiteNoBg = Bitmap.createBitmap(sb_img.getWidth(), sb_img.getHeight(), Bitmap.Config.ARGB_8888);
        int width = bmpWhiteNoBg.getWidth();
        int height = bmpWhiteNoBg.getHeight();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Only pixels exactly equal to opaque white count as background; near-white
                // anti-aliased edges are copied. Pixels never set stay 0, which is fully
                // transparent in ARGB_8888.
                int pixel = sb_img.getPixel(j, i);
                if (pixel != Color.WHITE) {
                    bmpWhiteNoBg.setPixel(j, i, pixel);
                }
            }
        }

        // The pad is cleared once its pixels are captured, so it starts empty the next time it
        // opens.
        signatureView.clear();

        LogUtil.put("UCloudive2", "signature width: " + signatureView.getWidth() + " height: " + signatureView.getHeight() + " target SignWidth: " + targetSignWidth + " mTargetSignHeight: " + targetSignHeight);

        //compress the result bitmap
        Bitmap temp;

        // Height-to-width ratio of the drawing: 1200 x 800 gives 0.667. With a 150 x 100 target
        // the new height is 150 * 0.667 = 100. With a 100 x 150 target the new width is 150 /
        // 0.667 = 225, and targetSignWidth becomes 225.
        float ratio = (bmpWhiteNoBg.getHeight() + 0.0f) / (bmpWhiteNoBg.getWidth() + 0.0f);


        if (targetSignWidth < targetSignHeight) {
            int newWidth = (int) (targetSignHeight / ratio);
            temp = BitmapUtils.compressBitmap(bmpWhiteNoBg, false, newWidth, targetSignHeight);
            targetSignWidth = newWidth;
        } else {
            int newHeight = (int) (targetSignWidth * ratio);
            temp = BitmapUtils.compressBitmap(bmpWhiteNoBg, false, targetSignWidth, newHeight);
        }

        // uploadSignature decodes this string with Base64Encoder, so both sides must agree on the
        // encoding.
        uploadSignature(BitmapUtils.bitmapToString(temp));
    }

    /**
     * Posts a multipart form carrying signature_id, the certToken intent extra and the image bytes
     * as sign_img. It sends the csrftoken and sessionid cookies and the X-CSRFToken header, all
     * taken from the DATA_LOGIN preferences.
     */
    public void uploadSignature(String signaturePic) {

        try {
            RequestParams params = new RequestParams();

            SharedPreferences pre = this.getSharedPreferences("DATA_LOGIN", MODE_MULTI_PROCESS);
            AsyncHttpClient client = new AsyncHttpClient();
            // Both timeouts are 100000 ms.
            client.setConnectTimeout(100000);
            client.setResponseTimeout(100000);
            client.setMaxConnections(100000);
            String cookie = "csrftoken=" + pre.getString("csrToken", "") + "; sessionid=" + pre.getString("sessionid", "");
            client.addHeader("cookie", cookie);
            client.addHeader("X-CSRFToken", pre.getString("csrToken", ""));
            client.addHeader("referer", "https://sign.example/.");
            params.put("signature_id", signatureId);
            params.put("certToken", getIntent().getStringExtra("certToken"));
            params.put("sign_img", new ByteArrayInputStream(Base64Encoder.decode(signaturePic)), SystemClock.currentThreadTimeMillis() + ".jpeg");
            // Each placeholder in the URL template is replaced by its value, for example
            // <APPLY_ID> by applyId.
            String path = AppConfig.contractSignPath.replace("<APPLY_ID>", applyId).replace("<CONTRACT_ID>", contractId);

            client.post(hostActivity, path, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    try {
                        setSignMode(true);
                        String msg = response.getString("msg");
                        String code = response.getString("code");
                        if ("OK".equals(code)) {

                            // "data" arrives as a JSON string, so it is parsed a second time to
                            // read file_url.
                            String data = response.optString("data", null);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject obj = new JSONObject(data);
                                String file_url = obj.optString("file_url", null);
                                ToastUtils.showToast(TRTCCloudActivity.this, "签名成功");
                                if (!StringUtils.isEmpty(file_url)) {
                                    signSucceeded = true;
                                    refreshPdfFromUrl(file_url);
                                }
                            }
                        } else {
                            dismissLoading();
                            ToastUtils.showCommonErrorToast(TRTCCloudActivity.this, "提交签名失败,请稍后重试", code, msg);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoading();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    try {
                        dismissLoading();
                        setSignMode(true);
                        if (!NetUtil.isNetworkConnected(TRTCCloudActivity.this)) {
                            ToastUtils.showToast(TRTCCloudActivity.this, getResources().getString(R.string.str_net_error));
                            return;
                        }
                        if (errorResponse != null && errorResponse.has("msg")) {
                            String msg = errorResponse.getString("msg");
                            String code = errorResponse.getString("code");
                            if (NetUtil.isNetworkConnected(TRTCCloudActivity.this)) {
                                ToastUtils.showCommonErrorToast(TRTCCloudActivity.this, "提交签名失败,请稍后重试", code, msg);
                            } else {

                                ToastUtils.showToast(TRTCCloudActivity.this, getResources().getString(R.string.str_net_error));
                            }

                        } else {
                            ToastUtils.showToast(TRTCCloudActivity.this, getResources().getString(R.string.str_net_error));
                        }
                        saveButton.setEnabled(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A non-JSON failure body is passed on as a null JSON error, which ends in the
                    // generic network error toast.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

            });

        } catch (Exception e) {
            ToastUtils.showToast(this, "签名失败,请稍后重试,未知错误" + e.getMessage());
            dismissLoading();
        }

    }

    public void refreshPdfFromUrl(String out_url) {
        downloadPdf(() -> {
            dismissLoading();
        }, out_url);
    }

    /**
     * onError reaches the activity through the weak reference, while onUserVideoAvailable uses the
     * enclosing instance's fields directly.
     */
    public class SdkCallbackListener extends TRTCCloudListener {
        public WeakReference<TRTCCloudActivity> mContext;

        public SdkCallbackListener(TRTCCloudActivity activity) {
            mContext = new WeakReference<>(activity);
        }


        @Override
        public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
            LogUtil.e("sdk callback onError");
            TRTCCloudActivity activity = mContext.get();
            if (activity == null) return;
            // Every SDK error shows its message and code in a short toast.
            Toast.makeText(activity, "onError: " + errorMsg + "[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            // Entering the room failed
            if (errorCode == -3301) {
                releaseOnError(activity);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            // Reason codes are only logged: 0 for the activity's own exitRoom call, 1 for removal
            // by the server, and 2 for a room dissolved by the server.
            if (reason == 0) {
                LogUtil.e("通过调用sdk的'exitRoom' api退出当前房间 ...");
            } else if (reason == 1) {
                LogUtil.e("通过restful api被服务器踢出当前房间...");
            } else if (reason == 2) {
                LogUtil.e("当前房间通过restful api被服务器解散...");
            }
        }

        @Override
        public void onUserVideoAvailable(final String userId, boolean available) {
            LogUtil.e("onUserVideoAvailable userId " + userId + ", mUserCount " + userCount + "," + "available " + available);
            // Removing a user shifts later users down one slot, and refreshRemoteViews rebinds
            // every slot: with [a, b, c], when b leaves, c moves from slot 3 to slot 2. Repeated
            // notices for an id that is already present, or already gone, are ignored.
            final int index = remoteUserIds.indexOf(userId);
            if (available) {
                if (index != -1) return;
                remoteUserIds.add(userId);
                refreshRemoteViews(TRTCCloudActivity.this);
            } else {
                if (index == -1) return;
                trtcCloud.stopRemoteView(userId);
                remoteUserIds.remove(index);
                refreshRemoteViews(TRTCCloudActivity.this);
            }
        }


    }


    /**
     * Width and height default to 0 when the broadcast omits them; PDF_UPDATE_ACTION only forwards
     * its filePath extra.
     */
    public class mBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("PDF_SIGN_ACTION".equals(intent.getAction())) {
                String contractID = intent.getStringExtra("contractID");
                String applyId = intent.getStringExtra("applyId");
                String signatureId = intent.getStringExtra("signatureId");
                int width = intent.getIntExtra("width", 0);
                int height = intent.getIntExtra("height", 0);
                signFromBroadcast(TRTCCloudActivity.this, contractID, applyId, signatureId, width, height);
            } else if ("PDF_UPDATE_ACTION".equals(intent.getAction())) {
                String filePath = intent.getStringExtra("filePath");
                onUpdateBroadcast(TRTCCloudActivity.this, filePath);
            }
        }
    }

    public enum ViewMode {Main, Search, More}

    public static void signFromBroadcast(final TRTCCloudActivity activity, String contractID, String applyId, String signatureId, int width, int height) {
        activity.signFromBroadcast(contractID, applyId, signatureId, width, height);
    }

    /**
     * Updates within 1500 ms of the last accepted one are dropped. outputPdfPath is set to a
     * timestamp name before downloading, and downloadPdf keeps it because it derives a path only
     * when the field is null.
     */
    public final void onSignSuccess(final String file_url) {
        if (lastActionTimes.containsKey("pst_sucess_timetkey") && System.currentTimeMillis() - lastActionTimes.get("pst_sucess_timetkey") < 1500) {
            return;

        }
        lastActionTimes.put("pst_sucess_timetkey", System.currentTimeMillis());
        String timeKey=System.currentTimeMillis()+"";

        outputPdfPath=saveDirectory + "/" + timeKey + ".pdf";
        LogUtil.put("UCloudive2", "service onSignSuccess called  url: " + file_url);
        refreshPdfFromUrl(file_url);
    }

    /**
     * Accepts the request only when key equals the stored contractId. It stores the target size
     * and asks for confirmation that "the next step requires an electronic signature"; confirming
     * closes the dialog and opens the pad.
     */
    public void confirmSignatureSize(String key, int width, int height) {
        String oldKey = contractId;
        if (oldKey == null || !oldKey.equals(key)) {
            return;
        }

        targetSignHeight = height;
        targetSignWidth = width;
        showConfirmDialog("下一步操作需进行电子签名", "确定", "取消", view -> {
            confirmDialog.dismiss();
            showSignaturePad();


        });
    }

    /**
     * Called from onError when entering the room fails.
     */
    public static void releaseOnError(TRTCCloudActivity activity) {
        activity.releaseTrtcCloud();
    }

    /**
     * Walks all ten slots. A slot is shown and bound to the user's big stream when its index holds
     * a non-empty id without "share_"; any other slot is hidden. Users past the tenth have no
     * slot.
     */
    public static void refreshRemoteViews(final TRTCCloudActivity activity) {
        if (activity.remoteUserIds.size() > 0) {
            //找到此userId对应的view

            for (int index = 0; index < 10; index++) {
                // A "share_" id hides its slot but keeps its index, so [a, share_x, b] shows slots
                // 1 and 3 and hides slot 2.
                if (index < activity.remoteUserIds.size() && !TextUtils.isEmpty(activity.remoteUserIds.get(index)) && !activity.remoteUserIds.get(index).contains("share_")) {
                    activity.remoteVideoViews.get(index).setVisibility(View.VISIBLE);
                    activity.trtcCloud.startRemoteView(activity.remoteUserIds.get(index), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,
                            activity.remoteVideoViews.get(index));
                    activity.remoteNameViews.get(index).setVisibility(View.VISIBLE);
                    String userId = activity.remoteUserIds.get(index);
                    String nickName = "";
                    // Linear search for a matching user_id; without a match the label is set to
                    // the empty string.
                    if(activity.userInfos!=null&&!TextUtils.isEmpty(userId)){
                        for(int i=0;i<activity.userInfos.size();i++) {

                            if (userId.equals(activity.userInfos.get(i).getUser_id())) {
                                nickName = activity.userInfos.get(i).getUser_name();
                                break;
                            }
                        }
                    }
                    activity.remoteNameViews.get(index).setText(nickName);
                } else {
                    activity.remoteVideoViews.get(index).setVisibility(View.GONE);
                    activity.remoteNameViews.get(index).setVisibility(View.GONE);
                }

            }

        } else {
            // No remote users left: hide all remote views
            for (int i = 0; i < 10; i++) {
                activity.remoteVideoViews.get(i).setVisibility(View.GONE);
                activity.remoteNameViews.get(i).setVisibility(View.GONE);
            }
        }
    }

}
