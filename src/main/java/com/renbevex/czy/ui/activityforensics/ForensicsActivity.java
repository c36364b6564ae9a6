/*
 * Shows one captured evidence file (photo, video, screen recording, audio, web page capture or any
 * other file) with its time, location and owner, then takes it through identity check, hashing,
 * submission, payment and report viewing. saveState drives that flow: the throttled main button
 * and the face-verification broadcast both branch on it, while resultHandler, payResultReceiver
 * and requestPayment move it between 0 (not submitted), 2 (payment due) and 1 (report ready, fixId
 * set). Submission hashes `file` off the main thread and then posts it with the form fields, and
 * uploadToOss ends by calling requestPayment. Audio files get a MediaPlayer driven by a Timer and
 * a seek bar. Web captures get a ViewPager whose pages are fetched and downloaded when selected,
 * and selectPage points `file` at the chosen page.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.entity.PdfUrlModel;
import com.renbevex.czy.ui.activityforensics.audioutil.WaveformView;
import com.renbevex.czy.ui.adapter.ForensicsPagerAdapter;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.CustomDialog;
import com.renbevex.czy.util.DataTime;
import com.renbevex.czy.util.EncodeUtil;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.Sha256;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.api.pay.PayResult;
import app.api.pay.Base64Encoder;
import app.forensics.ForensicsResponseHandler;
import app.forensics.ForensicsTypeDialogListener;
import app.location.LocationAvailabilityListener;
import app.location.GpsStateMonitor;
import app.http2.ResultCallback;
import app.http2.HttpRequestDispatcher;
import app.miveno.UserTypeDialog;
import shared.app.core.common.dialog.ViewClickListener;
import app.toast.ToastManager;
import shared.ext.view.ClickThrottle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the back and edit controls, and LocationAvailabilityListener
 * so GpsStateMonitor can report location provider changes back to this screen.
 */
public class ForensicsActivity extends BaseActivity implements View.OnClickListener, LocationAvailabilityListener {
    /**
     * Static, so it is shared by every instance; this class never schedules on it and only
     * cancels, purges and clears it in onDestroy.
     */
    public static Timer sharedTimer;
    /**
     * Built by initOssClient from temporary credentials; uploadToOss builds its request but
     * returns without uploading while this is still null.
     */
    public OSS ossClient;
    /**
     * These three credential values are also copied into the OSS callback body that uploadToOss
     * sends with the upload.
     */
    public String accessKeyId;
    public String accessKeySecret;
    public String stsToken;
    /**
     * 0 means not yet submitted (identity check, then hashing), 2 means payment is due, and 1
     * means the report can be opened with fixId; the main button and FaceSuccessBroadcast both
     * branch on this value.
     */
    public int saveState = 0;

    /**
     * Static bridge that requestPageUrl's success callback uses to start the image download for
     * page i.
     */
    public static void loadPage(ForensicsActivity activity, int i, String url) {
        activity.downloadPageImage(i, url);
    }

    /**
     * Ties the seek bar to the player; drag state is shared with playbackTask through isSeeking.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the user drags, playbackTask skips its updates, so the timer does not keep
            // pulling the thumb back to the playing position.
            isSeeking = true;
        }

        /**
         * On release the player seeks to the thumb position, which is in milliseconds because the
         * bar's max is the track duration. Only after that seek may the timer resume its updates.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //跳到该曲的某一位置
            mediaPlayer.seekTo(seekbar.getProgress());
            isSeeking = false;
        }
    }

    /**
     * Runs payment and order outcomes on the main thread; requestPayment passes it to startWxPay.
     * what 1 re-queries the order, 2 reports an authorization result, 3 carries a fixId in obj,
     * and 4 forces the payment state.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    if (result != null) {
                        String resultStatus = "";
                        String resultInfo = "";
                        String memo = "";

                        // Picks the three known keys out of the result map; any other key is
                        // ignored, and a null map leaves all three empty.
                        for (String key : result.keySet()) {
                            if (TextUtils.equals(key, "resultStatus")) {
                                resultStatus = result.get(key);
                            } else if (TextUtils.equals(key, "result")) {
                                resultInfo = result.get(key);
                            } else if (TextUtils.equals(key, "memo")) {
                                memo = result.get(key);
                            }
                        }
                    }
                    // Re-checks the order with the flag false, so the answer comes through
                    // onOrderStatus. Status "4" keeps a pay button (state 2); any other status
                    // stores case_id as fixId and switches the button to report viewing (state 1).
                    queryOrderStatus(new com.renbevex.czy.yasea.ui.BaseActivity.StringPairListener() {
                        @Override
                        public void onOrderStatus(String status, String case_id) {
                            if ("4".equals(status)) {
                                mIvEdit.setVisibility(View.GONE);
                                mBtnForensics.setText("缴 费");
                                mBtnForensics.setVisibility(View.VISIBLE);
                                saveState = 2;
                            } else {
                                fixId = case_id;

                                mIvEdit.setVisibility(View.GONE);
                                mBtnForensics.setText("查看固证报告");
                                mBtnForensics.setVisibility(View.VISIBLE);
                                reportReady = true;
                                saveState = 1;
                            }
                            // dialog is whichever one showTwoButtonDialog built last.
                            dialog.dismiss();
                            dismissLoading();
                        }

                        @Override
                        public void onWxOrderStatus(String status, String case_id) {

                        }
                    }, orderNumber, false);
                    break;
                case 2:
                    // Success needs both resultStatus "9000" and resultCode "200"; in either case
                    // the whole result object is appended to the toast text.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);
                    if (TextUtils.equals(payResult.resultStatus, "9000")
                            && TextUtils.equals(payResult.resultCode, "200")) {
                        ToastUtils.showToast(ForensicsActivity.this,
                                getString(R.string.auth_success) + payResult);
                    } else {
                        ToastUtils.showToast(ForensicsActivity.this,
                                getString(R.string.auth_failed) + payResult);
                    }
                    break;
                case 3:
                    // The string form of obj becomes the id that openPdfViewer passes on as
                    // fix_id.
                    fixId = msg.obj.toString();
                    mIvEdit.setVisibility(View.GONE);
                    mBtnForensics.setText("查看固证报告");
                    mBtnForensics.setVisibility(View.VISIBLE);
                    reportReady = true;
                    saveState = 1;
                    dialog.dismiss();
                    dismissLoading();
                    break;
                case 4:
                    // Only the button and state change here; unlike cases 1 and 3, no dialog or
                    // loading indicator is dismissed.
                    mIvEdit.setVisibility(View.GONE);
                    mBtnForensics.setText("缴 费");
                    mBtnForensics.setVisibility(View.VISIBLE);
                    saveState = 2;
                    break;
                default:
                    break;
            }
        }
    };

    public String forensicsType;
    public String pendingOrder;
    public String fixId;//固证id
    public boolean reportReady = false;
    /**
     * Set by requestPayment from the order JSON; the later status queries in resultHandler and
     * payResultReceiver use it.
     */
    public String orderNumber;
    public CustomDialog.Builder dialogBuilder2;
    public CustomDialog dialog;
    /**
     * Parsed by requestPayment, which reads order_number, price, file_size, fix_file_price,
     * elements_unit_price, free_fix_count and free_space from it.
     */
    public String orderJson;
    public String filePath;
    public Intent intent;
    /**
     * From the intent's base64List extra; this class sends each entry to the server as a page URL
     * in requestPageUrl.
     */
    public List<String> base64Images;
    public List<ImageView> imageViews;
    /**
     * Local path for each pager page, read by selectPage. It starts as the captured file followed
     * by one empty slot per page, and downloadPageImage fills the slots.
     */
    public List<String> imagePaths;
    public ForensicsPagerAdapter pagerAdapter;
    /**
     * Index of the page currently shown, updated by onPageSelected.
     */
    public int pageIndex;
    public int requestCode;
    public String ossEndpoint;
    public String userName;
    public GpsStateMonitor gpsHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_foensics;
    }

    @BindView(R.id.tv_forensics_address)
    public TextView mTvForensicsAddress;
    @BindView(R.id.tv_forensics_time)
    public TextView mTvForensicsTime;
    @BindView(R.id.ll_save_five_and_file)
    public RelativeLayout llSaveFiveAndFile;
    @BindView(R.id.ll_save_five)
    public RelativeLayout llSaveFive;
    @BindView(R.id.iv_save_five_one)
    public ImageView mIvSaveOne;
    @BindView(R.id.iv_save_five_two)
    public ImageView mIvSaveTwo;
    @BindView(R.id.tv_save_five)
    public TextView mTvSaveFive;
    @BindView(R.id.tv_save_five_and_file)
    public TextView mTvFiveAndFile;
    @BindView(R.id.tv_file_name)
    public TextView mTvFileName;
    @BindView(R.id.tv_file_size)
    public TextView mTvFileSize;
    @BindView(R.id.iv_forensics_show)
    public ImageView mIvShow;
    @BindView(R.id.iv_forensics_video_play)
    public ImageView mIvVideoPlay;
    @BindView(R.id.layout_forensics_play)
    public FrameLayout mLayoutPlay;
    @BindView(R.id.iv_forensics_edit)
    public ImageView mIvEdit;
    @BindView(R.id.btn_forensics)
    public TextView mBtnForensics;
    @BindView(R.id.tv_forensics_body)
    public TextView mTvForensicsBody;
    @BindView(R.id.tv_id_card)
    public TextView mTvIdCard;
    @BindView(R.id.tv_save_witness)
    public TextView mTvSaveWitness;
    @BindView(R.id.tv_play_time)
    public TextView mTvPlayTime;
    @BindView(R.id.seekBar)
    public SeekBar seekbar;
    @BindView(R.id.fl_audio)
    public FrameLayout flAudio;
    @BindView(R.id.iv_audio_play)
    public ImageView mIvAudioPlay;
    @BindView(R.id.iv_anim)
    public ImageView ivAnim;
    @BindView(R.id.iv_anim_2)
    public ImageView ivAnim2;
    @BindView(R.id.iv_anim_3)
    public ImageView ivAnim3;
    @BindView(R.id.iv_anim_4)
    public ImageView ivAnim4;
    @BindView(R.id.iv_anim_5)
    public ImageView ivAnim5;
    /**
     * Backgrounds of the five wave bars, fetched on first play; all five are assigned together, so
     * checking one for null covers them all.
     */
    public AnimationDrawable waveAnim1, waveAnim2, waveAnim3, waveAnim4, waveAnim5;
    @BindView(R.id.waveform)
    public WaveformView waveView;
    public MediaPlayer mediaPlayer;

    @BindView(R.id.vp_forensics_show)
    public ViewPager vpForensicsShow;


    /**
     * The evidence file that gets hashed and submitted; selectPage can replace it with a
     * downloaded web page image.
     */
    public File file;
    public String fileName;
    /**
     * Sent as file_type in submitForensics; initView sets it from the forensics type.
     */
    public String fileTypeCode;
    /**
     * Address text from updateAddress; submitForensics sends whatever is here, so it is null until
     * the address callback has run.
     */
    public String location;
    public String machineId;
    public String mDeviceId;
    /**
     * Written by computeFileHash on a worker thread and read by submitForensics afterwards.
     */
    public String fileHash;
    public String fileSize;
    public String webFilePath;
    public String webDirPath;
    /**
     * Polls the player every 10 ms while audio plays; a new one is created on each fresh prepare.
     */
    public TimerTask playbackTask;
    public Timer playbackTimer;
    //播放（暂停）
    public boolean isPlaying = false;
    //是否准备好
    public boolean isPrepared = false;
    //是否拖动
    public boolean isSeeking = false;

    /**
     * msg.what carries the playback position in milliseconds, so one message both moves the bar
     * and updates the time label on the main thread.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seekbar.setProgress(msg.what);
            mTvPlayTime.setText(formatTime(msg.what));
        }
    };

    public String FREE_FIX_COUNT;
    public String FREE_SPACE_MB;
    public String uploadStatus, fileSizeText, dialogTitle;
    public int retryCount;
    public NavBar navBar;

    /**
     * Needs FORENSICS_TYPE and FILE_PATH in the intent, because the type is compared with equals
     * and the path is opened as a File.
     */
    @Override
    public void initView() {
        ButterKnife.bind(this);
        intent = getIntent();
        dialogBuilder2 = new CustomDialog.Builder(this);

        forensicsType = intent.getStringExtra("FORENSICS_TYPE");

        filePath = intent.getStringExtra("FILE_PATH");
        navBar = new NavBar(this);
        navBar.hideRight();
        // Chooses the title from the forensics type; an unknown type gets the generic title.
        if (forensicsType.equals("PHOTO_FORENSICS"))
            navBar.setTitle("照 片 取 证");
        else if (forensicsType.equals("VIDEO_FORENSICS"))
            navBar.setTitle("视 频 取 证");
        else if (forensicsType.equals("AUDIO_FORENSICS"))
            navBar.setTitle("音 频 取 证");
        else if (forensicsType.equals("SCREEN_FORENSICS"))
            navBar.setTitle("录 屏 取 证");
        else if (forensicsType.equals("CLOUD_FORENSICS"))
            navBar.setTitle("文 件 存 证");
        else if (forensicsType.equals("ScreenShotOneKeyForensics"))
            navBar.setTitle("一 键 截 屏 取 证");
        else if (forensicsType.equals("WEB_FORENSICS"))
            navBar.setTitle("网 页 取 证");
        else navBar.setTitle("取 证");


        // Witness name and ID number come from stored preferences, and the subject always starts
        // as an individual (个人).
        mTvSaveWitness.setText(PreferenceUtils.getUsername(this));
        mTvIdCard.setText(PreferenceUtils.getIdCardNumber(this));
        mTvForensicsBody.setText("个人");


        //创建IntentFilter对象
        IntentFilter filter = new IntentFilter();
        //给IntentFilter添加具体Action
        filter.addAction("com.aoya.fulipal.wenxin.SENDBROADCAST");
        //动态注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, the receiver is registered with RECEIVER_NOT_EXPORTED so that only
            // this app's broadcasts reach it; older versions use the two-argument form.
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }

        // The name, size and last-modified labels set here are refreshed by selectPage when the
        // user switches web pages.
        file = new File(filePath);
        fileName = file.getName();
        LogUtil.e("--------" + filePath);
        mTvFileName.setText(fileName);
        mTvFileSize.setText(FileUtils.getAutoFileOrFilesSize(filePath));
        mTvForensicsTime.setText(FileUtils.getFileLastModifiedTime(file));

        // Type codes: 1 photo, 4 video, 3 screen recording or one-key screenshot, 2 audio, 5 web
        // page, 6 anything else.
        if (forensicsType.equals("PHOTO_FORENSICS")) {
            fileTypeCode = "1";
            mIvVideoPlay.setVisibility(View.GONE);
            Glide.with(this)
                    .load(Uri.fromFile(file))
                    .into(mIvShow);
        } else if (forensicsType.equals("VIDEO_FORENSICS")) {
            fileTypeCode = "4";
            mIvVideoPlay.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(Uri.fromFile(file))
                    .into(mIvShow);
        } else if (forensicsType.equals("SCREEN_FORENSICS") || forensicsType.equals("ScreenShotOneKeyForensics")) {
            fileTypeCode = "3";
            mIvVideoPlay.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(Uri.fromFile(file))
                    .into(mIvShow);
        } else if (forensicsType.equals("AUDIO_FORENSICS")) {
            fileTypeCode = "2";
            // Audio swaps the image preview for the player controls; the MediaPlayer is created
            // now but loaded only on first play.
            flAudio.setVisibility(View.VISIBLE);
            mIvAudioPlay.setVisibility(View.VISIBLE);
            mIvShow.setVisibility(View.GONE);
            mIvVideoPlay.setVisibility(View.GONE);
            initPlayer();
        } else if (forensicsType.equals("WEB_FORENSICS")) {

            fileTypeCode = "5";
            base64Images = (List<String>) getIntent().getSerializableExtra("base64List");
            imagePaths = new ArrayList<>();
            mIvVideoPlay.setVisibility(View.GONE);
            mIvShow.setVisibility(View.GONE);
            vpForensicsShow.setVisibility(View.VISIBLE);
            // The page directory is external storage / app name / user name / web file folder, and
            // it is created if missing.
            webDirPath = webFilePath = Environment.getExternalStorageDirectory().toString() + "/" + getString(net.ossrs.yasea.R.string.app_name) + "/" + PreferenceUtils.getUsername(this) + "/" +
                    getString(R.string.webFile) + "/";
            File fileDir = new File(webDirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The base name is the current time in yyyyMMddHHmmss form with .jpg added.
            String name = DataTime.getCurrentTime(this, "yyyyMMddHHmmss");
            webFilePath = webFilePath + name + ".jpg";

            FileUtils fileUtils = new FileUtils();
            // 文件已存在时换用副本名
            while (FileUtils.fileIsExists(webFilePath)) {
                // getCopyNameFromOriginal gives a new base name, which is joined again with the
                // directory and .jpg. The loop repeats until no file exists at that path.
                String s = fileUtils.getCopyNameFromOriginal(webFilePath);
                webFilePath = webDirPath + s + ".jpg";
            }
            LogUtil.e("WEB_PATH：" + webFilePath);
            imageViews = new ArrayList<>();
            // One ImageView per list entry, each with drawing cache on so onPageSelected can read
            // back what it shows.
            for (int i = 0; i < base64Images.size(); i++) {

                ImageView imageView = new ImageView(this);
                imageView.setDrawingCacheEnabled(true);
                // Only the first page shows the captured file at once; the other pages stay empty
                // until selected, which starts requestPageUrl.
                if (i == 0) {
                    Glide.with(this)
                            .load(Uri.fromFile(file))
                            .apply(new RequestOptions().centerCrop())
                            .into(imageView);
                    imagePaths.add(filePath);
                }
                // An empty slot is added on every pass, so three pages give [filePath, "", "",
                // ""].
                imagePaths.add("");
                imageViews.add(imageView);
            }
            pagerAdapter = new ForensicsPagerAdapter(imageViews);
            vpForensicsShow.setAdapter(pagerAdapter);
            vpForensicsShow.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    pageIndex = i;
                    ImageView imageView = imageViews.get(pageIndex);
                    //两种情况，ImageView 只显示了drawable 没有bitmap
                    //已经显示了bitmap

                    if (imageView.getDrawable() != null) {
                        // A page that already shows something is redrawn from its drawing cache
                        // and made the current file, with no network call.
                        imageViews.get(pageIndex).setImageBitmap(imageView.getDrawingCache());
                        selectPage(ForensicsActivity.this, pageIndex);
                    } else {
                        // An empty page fetches its image URL from the server first; the download
                        // then fills the view.
                        requestPageUrl(i, base64Images.get(i));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });


        } else {
            // Any other type is treated as a plain file with an icon chosen by its lowercase
            // extension; .xls matches but .xlsx falls to the generic icon.
            fileTypeCode = "6";
            mIvShow.setVisibility(View.VISIBLE);
            String name = fileName.toLowerCase();
            if (name.endsWith(".pdf")) {
                mIvShow.setImageResource(R.mipmap.icon_file_pdf);
            } else if (name.endsWith(".txt")) {
                mIvShow.setImageResource(R.mipmap.icon_file_txt);
            } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
                mIvShow.setImageResource(R.mipmap.icon_file_word);
            } else if (name.endsWith(".xls")) {
                mIvShow.setImageResource(R.mipmap.icon_file_xls);
            } else {
                mIvShow.setImageResource(R.mipmap.icon_file_other);
            }

        }

        if ("ScreenShotOneKeyForensics".equals(forensicsType)) {
            // One-key screenshot mode hides the main button; INVISIBLE keeps the button's space in
            // the layout.
            mBtnForensics.setVisibility(View.INVISIBLE);
        }

        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed. A warning appears when neither GPS nor network
        // location is on, but the screen still carries on.
        List<String> locationList = alm.getProviders(true);

        if (locationList != null && !locationList.contains(LocationManager.GPS_PROVIDER) && !locationList.contains(LocationManager.NETWORK_PROVIDER)) {

            ToastManager.getInstance(ForensicsActivity.this).show("请检查GPS是否打开！,", null, 1);
        }

        // Offline state is only warned about here; the address lookup is still attempted below.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastManager.getInstance(ForensicsActivity.this).show("请检查网络是否打开,连接网络才能获取位置信息", null, 1);
        }

        // The monitor reports provider changes to onLocationAvailableChanged; onDestroy
        // unregisters its receiver.
        gpsHelper = new GpsStateMonitor(this, this);
        userName = PreferenceUtils.getRealName(this);
        // Falls back to the login name when no real name is stored.
        if (StringUtils.isEmptyOrNullStr(userName)) {
            userName = PreferenceUtils.getUsername(this);
        }

        PreferenceUtils.getKey(this);
        PreferenceUtils.getSecret(this);

        // The face verification screen reports success through this local broadcast, which lands
        // in FaceSuccessBroadcast.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.example.broadcasttest.SUCCESS_LOCAL_BROADCAST");

        faceSuccessReceiver = new FaceSuccessBroadcast();

        localBroadcastManager.registerReceiver(faceSuccessReceiver, intentFilter);
        mLayoutPlay.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);


        // Throttled so rapid taps do not start several flows. State 0 asks for identity
        // verification first, 1 opens the report and 2 restarts payment.
        ClickThrottle.setClickListener(new ViewClickListener<View>() {
            @Override
            public void onClick(View v) {
                if (saveState == 1) {
                    openPdfViewer();
                } else if (saveState == 0)
                    showTwoButtonDialog("为保障此文件合法有效，需要验证您\n的身份信息。", "验证身份", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(new Intent(ForensicsActivity.this, FaceLoginActivity.class));
                        }
                    });
                else if (saveState == 2) {
                    requestPayment();
                }

            }
        }, new View[]{mBtnForensics});
        // First address request; onLocationAvailableChanged asks again when location is turned
        // back on.
        updateAddress();

    }

    /**
     * Sets up only the listeners; the data source is loaded on first play in onStartOrPause.
     */
    public void initPlayer() {

        mediaPlayer = new MediaPlayer();
        // On completion the timer and animations stop and isPrepared is cleared, so the next press
        // resets, prepares again and builds a new Timer, because a cancelled java.util.Timer
        // cannot take new tasks.
        mediaPlayer.setOnCompletionListener(mp -> {
            if (playbackTimer != null) {
                playbackTimer.cancel();
            }
            if (playbackTask != null) {
                playbackTask.cancel();
            }
            if (waveAnim1 != null) {
                waveAnim1.stop();
                waveAnim2.stop();
                waveAnim3.stop();
                waveAnim4.stop();
                waveAnim5.stop();
            }
            isPlaying = false;
            isPrepared = false;
            mIvAudioPlay.setImageResource(R.mipmap.icon_start_);
        });
        seekbar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // In screen-recording mode ScreenFloatForensicsActivity is opened again before
                // this screen finishes.
                if (forensicsType.equals("SCREEN_FORENSICS"))
                    startActivity(new Intent(this, ScreenFloatForensicsActivity.class));
                finish();
                break;

            case R.id.iv_forensics_edit:
                // Opens the rename dialog for the current file; the callback passed here overrides
                // nothing.
                showRenameDialog(this, forensicsType, filePath, new FileRenameCallback() {

                });
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the real name without the login-name fallback that initView uses.
        userName = PreferenceUtils.getRealName(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancel and purge drop any tasks still queued on the shared timer before the reference is
        // cleared.
        if (sharedTimer != null) {
            sharedTimer.cancel();
            sharedTimer.purge(); // Purges canceled tasks
            sharedTimer = null;
        }

        if (gpsHelper != null) {
            // The monitor's receiver is unregistered through the monitor's own context, and that
            // context is then dropped.
            if (gpsHelper.receiver != null) {
                gpsHelper.context.unregisterReceiver(gpsHelper.receiver);
            }
            if (gpsHelper.context != null) {
                gpsHelper.context = null;
            }
        }

        // Stops the 10 ms polling first, so no task touches the player after it is released below.
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }

        if (null != playbackTask) {
            playbackTask.cancel();
            playbackTask = null;
        }
        waveAnim1 = null;
        waveAnim2 = null;
        waveAnim3 = null;
        waveAnim4 = null;
        waveAnim5 = null;

        // stop is called only while playing, then the player is released and cleared.
        if (null != mediaPlayer) {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        System.gc();

        // payResultReceiver is registered in every initView path, so it is unregistered here
        // without a check.
        unregisterReceiver(payResultReceiver);

        // Any exception from unregistering the local receiver is caught and ignored.
        try {
            if (localBroadcastManager != null)
                localBroadcastManager.unregisterReceiver(faceSuccessReceiver);
        } catch (Exception e) {
        }
    }

    @OnClick({R.id.ll_save_five_and_file, R.id.ll_save_five, R.id.tv_switch_body})
    public void onFiveClick(View view) {
        // Option 0 stores five elements only and option 1 stores five elements plus the file;
        // requestPayment tells them apart by mIvSaveOne's visibility.
        if (view.getId() == R.id.ll_save_five)
            setSaveOption(0);
        else if (view.getId() == R.id.ll_save_five_and_file)
            setSaveOption(1);
        else if (view.getId() == R.id.tv_switch_body) {
            // Lets the user switch the evidence subject type; ForensicsTypeDialogListener handles
            // the choice.
            UserTypeDialog typeDialog = new UserTypeDialog(this, R.style.dialog);
            typeDialog.setListener(new ForensicsTypeDialogListener(this, typeDialog));
            typeDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like the back control and is consumed, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (forensicsType.equals("SCREEN_FORENSICS"))
                startActivity(new Intent(this, ScreenFloatForensicsActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void initData() {

    }


    @OnClick(R.id.iv_audio_play)
    public void onStartOrPause() {
        // Does nothing when the file no longer exists. Otherwise it starts or resumes when stopped
        // and pauses when playing.
        if (file.exists()) {
            if (mediaPlayer != null && !isPlaying) {
                mIvAudioPlay.setImageResource(R.mipmap.icon_pended);

                if (!isPrepared) {
                    // reset returns the player to idle so setDataSource is allowed even after an
                    // earlier playback finished.
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(filePath);
                        // prepare runs synchronously on the main thread. On any failure the play
                        // icon comes back and isPrepared stays false, so the next press tries
                        // again.
                        mediaPlayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        mIvAudioPlay.setImageResource(R.mipmap.icon_start_);
                        return;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        mIvAudioPlay.setImageResource(R.mipmap.icon_start_);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mIvAudioPlay.setImageResource(R.mipmap.icon_start_);
                        return;
                    }
                    // These casts need each bar's background to be an AnimationDrawable.
                    waveAnim1 = (AnimationDrawable) ivAnim.getBackground();
                    waveAnim2 = (AnimationDrawable) ivAnim2.getBackground();
                    waveAnim3 = (AnimationDrawable) ivAnim3.getBackground();
                    waveAnim4 = (AnimationDrawable) ivAnim4.getBackground();
                    waveAnim5 = (AnimationDrawable) ivAnim5.getBackground();
                    waveAnim1.start();
                    waveAnim2.start();
                    waveAnim3.start();
                    waveAnim4.start();
                    waveAnim5.start();

                    // With max equal to the duration in milliseconds, bar progress and player
                    // position use the same unit.
                    seekbar.setMax(mediaPlayer.getDuration());
                    //开启计时器并实时更新拖动条
                    playbackTimer = new Timer();
                    playbackTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the timer thread and skips its update while the user drags.
                            if (isSeeking) {
                                return;
                            }
                            // Stops once the bar shows exactly the duration; otherwise it posts
                            // the current position to progressHandler.
                            if (mediaPlayer.getDuration() == seekbar.getProgress()) {
                                playbackTimer.cancel();
                                playbackTask.cancel();
                                waveAnim1.stop();
                                waveAnim2.stop();
                                waveAnim3.stop();
                                waveAnim4.stop();
                                waveAnim5.stop();
                            } else {
                                LogUtil.e("-----------" + mediaPlayer.getCurrentPosition() + "------------" + mediaPlayer.getDuration());
                                progressHandler.sendEmptyMessage(mediaPlayer.getCurrentPosition());
                            }
                        }
                    };
                    // First run right away, then every 10 ms.
                    playbackTimer.schedule(playbackTask, 0, 10);

                    isPrepared = true;
                }

                mediaPlayer.start();
                isPlaying = true;
            } else if (isPlaying) {
                // Pausing keeps isPrepared true, so the next press resumes from the same position
                // without preparing again.
                mIvAudioPlay.setImageResource(R.mipmap.icon_start_);
                mediaPlayer.pause();
                isPlaying = false;
            }
        }

    }

    //设置存证选项按钮的样式
    public final void setSaveOption(int index) {
        // Index 1 selects five elements plus file; every other value selects five elements only.
        if (index == 1) {
            llSaveFiveAndFile.setBackgroundResource(R.drawable.bg_selected_button);
            llSaveFive.setBackgroundResource(R.drawable.bg_unselect_button);
            mIvSaveOne.setVisibility(View.GONE);
            mIvSaveTwo.setVisibility(View.VISIBLE);
            mTvSaveFive.setTextColor(Color.parseColor("#5A5A5A"));
            mTvFiveAndFile.setTextColor(Color.parseColor("#3E81FB"));
        } else {
            llSaveFiveAndFile.setBackgroundResource(R.drawable.bg_unselect_button);
            llSaveFive.setBackgroundResource(R.drawable.bg_selected_button);
            mIvSaveOne.setVisibility(View.VISIBLE);
            mIvSaveTwo.setVisibility(View.GONE);
            mTvFiveAndFile.setTextColor(Color.parseColor("#5A5A5A"));
            mTvSaveFive.setTextColor(Color.parseColor("#3E81FB"));
        }
    }


    //两个按钮的dialog
    public void showTwoButtonDialog(String message, String text1, String text2, View.OnClickListener onClickListener) {
        // Keeps the built dialog in the dialog field so the negative button and later callbacks
        // can dismiss it; each call replaces the field.
        dialog = dialogBuilder2.setMessage(message)
                .setPositiveButton(text1, onClickListener)
                .setNegativeButton(text2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                })
                .createTwoButtonDialog();
        dialog.show();

    }

    public FaceSuccessBroadcast faceSuccessReceiver;
    public LocalBroadcastManager localBroadcastManager;


    /**
     * Runs when face verification succeeds. It branches on saveState like the main button, except
     * that state 0 goes straight to hashing.
     */
    public class FaceSuccessBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.example.broadcasttest.SUCCESS_LOCAL_BROADCAST")) {
                if (saveState == 1) {
                    openPdfViewer();
                } else if (saveState == 0)
                    computeFileHash();
                else if (saveState == 2) {
                    requestPayment();
                }

            }
        }
    }

    //计算文件的hash值
    public void computeFileHash() {
        // The first subscribeOn picks where just emits, and observeOn(computation) moves the
        // SHA-256 work onto a computation thread. The later subscribeOn(mainThread) makes
        // doOnSubscribe show the loading dialog on the UI thread, and results come back on the
        // main thread.
        Observable.just(file).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.computation()).map(new Function<File, String>() {
            @Override
            public String apply(File file) throws Exception {
                String fileHash = new Sha256().fileHex(file);
                // Stores the hash on the activity because submitForensics reads it from there.
                ForensicsActivity.this.fileHash = fileHash;

                return fileHash;
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading("正在计算hash，请稍后");
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String strings) throws Exception {
                        // Submission starts only after the hash is ready; a hashing failure shows
                        // its message and stops the flow.
                        submitForensics(ForensicsActivity.this);
                        dismissLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        showMessage("文件hash计算失败：" + t.getMessage());
                        dismissLoading();

                    }
                });

    }

    //提交数据
    public static void submitForensics(ForensicsActivity activity) {
        // Static, so all state is read from the passed activity, and the location, hash and file
        // must already be set.
        activity.showLoading("存证中");
        activity.mDeviceId = activity.getMacAddress();
        // Size in MB to two decimals, so 1.236 MB is sent as "1.24".
        activity.fileSize = "" + new DecimalFormat("0.00").format(FileUtils.getFileSizeMB(activity.file));
        LogUtil.d("file_type: " + activity.fileTypeCode);
        LogUtil.d("location: " + activity.location);
        LogUtil.d("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        LogUtil.d("mDeviceId: " + activity.mDeviceId);
        LogUtil.d("file_name: " + activity.fileName);
        LogUtil.d("file_hash: " + activity.fileHash);
        LogUtil.d("office_id: " + activity.getIntent().getStringExtra("office_id"));
        LogUtil.d("file_size: " + activity.fileSize);
        try {
            RequestParams params = new RequestParams();
            AsyncHttpClient client = new AsyncHttpClient();
            // Connect and response timeouts are both 100000 ms, that is 100 seconds.
            client.setConnectTimeout(100000);
            client.setResponseTimeout(100000);
            client.setMaxConnections(100000);
            // Session cookie and CSRF header come from the DATA_LOGIN preferences, with empty
            // strings when absent.
            SharedPreferences sp = activity.getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
            client.addHeader("cookie", "csrftoken=" + sp.getString("csrToken", "") + "; sessionid=" + sp.getString("sessionid", ""));
            client.addHeader("X-CSRFToken", sp.getString("csrToken", ""));
            client.addHeader("referer", "https://service.example/.");
            params.put("file_type", activity.fileTypeCode);
            params.put("location", activity.location);
            params.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            params.put("device", activity.mDeviceId);
            params.put("office_uuid", activity.getIntent().getStringExtra("office_id"));
            // The face verification token is read from the same preferences and is null if none is
            // stored.
            params.put("face_verify_token", sp.getString("FACE_VERIFY_TOKEN", null));
            params.put("file_name", activity.fileName);
            params.put("file_hash", activity.fileHash);
            params.put("file_size", activity.fileSize);
            // The whole file is Base64-encoded and decoded back into memory, then sent as a stream
            // under its file name.
            params.put("file", new ByteArrayInputStream(Base64Encoder.decode(EncodeUtil.encodeBase64File(activity.file))), activity.fileName);
            // ForensicsResponseHandler handles the server reply.
            client.post(activity, AppConfig.forensicsAddPath, params, new ForensicsResponseHandler(activity));
        } catch (Exception e) {
            // Any exception while building the request shows a failure toast and closes the
            // loading dialog.
            ToastManager.getInstance(activity).show("文件存证失败。", null);
            activity.dismissLoading();
        }
    }


    @Override
    public void onLocationAvailableChanged(boolean serviceState) {
        // When location is turned back on, a toast shows and the address is looked up again;
        // turning it off only shows a toast.
        if (serviceState) {
            Toast.makeText(this, " 手机GPS 打开", Toast.LENGTH_SHORT).show();
            updateAddress();
        } else {
            Toast.makeText(this, " 手机GPS 关闭", Toast.LENGTH_SHORT).show();
        }
    }

    public void updateAddress() {
        // The callback stores the address for submission and shows it on screen.
        requestLocation(address -> {
            location = address;
            mTvForensicsAddress.setText(address);
        });
    }


    /**
     * Asks the server for the image of one web page; on success the image is downloaded into that
     * pager slot.
     */
    public final void requestPageUrl(int i, String base64) {
        try {
            showDefaultLoading();
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.url = AppConfig.forensicsWebPath;
            option.reqType = RequestOption.ReqType.POST;
            option.timeout = 60 * 1000;
            option.responseClass = PdfUrlModel.class;

            if (base64.startsWith("http://") || base64.startsWith("https://")) {
                map.put("url", base64);
            } else {
                map.put("url", "http://" + base64);
            }
            option.params = map;
            new HttpRequestDispatcher(this).send(option, new ResultCallback() {
                @SuppressWarnings("unchecked") @Override public void onSuccess(Object responseData) {

                    try {
                        dismissLoading();
                        PdfUrlModel pdf = (PdfUrlModel) responseData;
                        // Only code "OK" starts the download; any other code shows the server
                        // message.
                        if ("OK".equals(pdf.getCode())) {
                            String downloadUrl = pdf.getData().getImage_url();
                            downloadUrl = StringUtils.getDownloadUrlFormPath(downloadUrl);
                            loadPage(ForensicsActivity.this, i, StringUtils.getDownloadUrlFormPath(downloadUrl));
                        } else {
                            ToastUtil.showShort(ForensicsActivity.this, pdf.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override public void onRejected(Object responseData) {
                    dismissLoading();
                    BaseModel module = (BaseModel) responseData;
                    // While online, a rejection shows its message only when one is present; when
                    // offline, a timeout toast is shown instead.
                    if (NetUtil.isNetworkConnected(ForensicsActivity.this)) {
                        if (!StringUtils.isEmptyOrNullStr(module.getMsg())) {
                            ToastUtils.showCommonErrorToast(ForensicsActivity.this, "登录失败,请稍后重试", module.getCode(),
                                    module.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(ForensicsActivity.this, "网络超时，请稍后重试");
                    }
                }

                @Override public void onError(ResultModule errorModule) {
                    dismissLoading();
                    if (NetUtil.isNetworkConnected(ForensicsActivity.this)) {
                        ToastUtils.showCommonErrorToast(ForensicsActivity.this, "登录失败,请稍后重试", errorModule.code + "",
                                errorModule.msg);
                    } else {
                        ToastUtils.showToast(ForensicsActivity.this, "网络超时，请稍后重试");
                    }
                }
            });

        } catch (Exception e) {
            ToastUtils.showToast(this, e.getMessage());
            dismissLoading();
        }
    }

    /**
     * 根据订单信息显示费用并发起支付
     */
    public void requestPayment() {
        // Builds the fee message from orderJson. Free orders go straight to an order status check;
        // paid ones get payment state 2 and start payment with resultHandler.
        try {
            JSONObject object = new JSONObject(orderJson);
            final String order_number = object.optString("order_number", null);
            String price = object.optString("price", null);

            final String file_size = object.optString("file_size", null);
            String fix_file_price = object.optString("fix_file_price", null);
            String elements_unit_price = object.optString("elements_unit_price", null);

            // optInt gives 0 when free_fix_count is missing, but optDouble gives NaN for a missing
            // free_space, and NaN counts as non-zero in the checks below.
            int free_fix_count = object.optInt("free_fix_count");
            double free_space = object.optDouble("free_space");
            orderNumber = order_number;
            SpannableStringBuilder msg = null;
            // A visible first check mark means the five-elements-only option, whose message has a
            // single price line.
            if (mIvSaveOne.getVisibility() == View.VISIBLE) {
                if (free_fix_count != 0) {
                    msg = buildHighlightedText(
                            price, null, null, null, 0, "", "存证五要素1份，剩余额度" + free_fix_count + "份，金额￥" + price + "元\n");
                } else {
                    msg = buildHighlightedText(
                            price, null, null, null, 0, "",
                            "存证五要素1份，金额￥" + price + "元\n");
                }

            } else {

                // The four branches cover free element quota and free space together, quota only,
                // space only, and neither. Each branch adds the matching remaining amount and its
                // highlights.
                if (free_fix_count != 0 && free_space != 0) {
                    DecimalFormat df = new DecimalFormat("0.00");

                    // The remaining space shown comes from the FREE_SPACE_MB field rather than the
                    // JSON, formatted to two decimals, so "3.5" becomes "3.50".
                    String re = df.format(Double.parseDouble(FREE_SPACE_MB));
                    msg = buildHighlightedText(
                            price, file_size, fix_file_price, elements_unit_price, free_fix_count, re,
                            "存证五要素1份，剩余额度" + free_fix_count + "份，金额" + elements_unit_price + "元\n"
                                    + "消耗存证流量" + file_size + "MB，剩余额度" + re + "MB；金额：" + fix_file_price + "元\n合计：￥" + price
                                    + "元");
                } else if (free_fix_count != 0) {
                    msg = buildHighlightedText(
                            price, file_size, fix_file_price, elements_unit_price, free_fix_count, "",
                            "存证五要素1份，剩余额度" + free_fix_count + "份，金额" + elements_unit_price + "元\n"
                                    + "消耗存证流量" + file_size + "MB，金额：" + fix_file_price + "元\n合计：￥" + price + "元");
                } else if (free_space != 0) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    String re = df.format(Double.parseDouble(FREE_SPACE_MB));
                    msg = buildHighlightedText(
                            price, file_size, fix_file_price, elements_unit_price, 0, re,
                            "存证五要素1份，金额" + elements_unit_price + "元\n" + "消耗存证流量" + file_size + "MB，剩余额度"
                                    + re + "MB；金额：" + fix_file_price + "元\n合计：￥" + price + "元");
                } else {
                    msg = buildHighlightedText(
                            price, file_size, fix_file_price, elements_unit_price, 0, "",
                            "存证五要素1份，金额" + elements_unit_price + "元\n" + "消耗存证流量" + file_size + "MB，金额：" + fix_file_price
                                    + "元\n合计：￥" + price + "元");
                }

            }

            // Every message starts with 存证五要素1份, so index 5 is the "1" and that single character
            // turns blue.
            msg.setSpan(new ForegroundColorSpan(Color.parseColor("#3B99FD")), 5, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // A zero price such as "0.00" skips payment, and both status callbacks switch straight
            // to report viewing.
            if (!StringUtils.isEmpty(price) && Double.parseDouble(price) == 0) {

                queryOrderStatus(new com.renbevex.czy.yasea.ui.BaseActivity.StringPairListener() {
                    @Override public void onOrderStatus(String status, String case_id) {
                        fixId = case_id;

                        mIvEdit.setVisibility(View.GONE);
                        mBtnForensics.setText("查看固证报告");
                        mBtnForensics.setVisibility(View.VISIBLE);
                        reportReady = true;
                        saveState = 1;
                    }

                    @Override public void onWxOrderStatus(String status, String case_id) {

                        fixId = case_id;
                        mIvEdit.setVisibility(View.GONE);
                        mBtnForensics.setText("查看固证报告");
                        mBtnForensics.setVisibility(View.VISIBLE);
                        reportReady = true;
                        saveState = 1;

                    }
                }, order_number, false);
            } else {
                mIvEdit.setVisibility(View.GONE);
                mBtnForensics.setText("缴 费");
                mBtnForensics.setVisibility(View.VISIBLE);
                saveState = 2;
                // The pay button stays in state 2, so if payment does not complete the user can
                // tap it again to retry.
                startWxPay(order_number, msg, resultHandler);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(ForensicsActivity.this, "缴费信息获取失败，请稍后重试");
        }
    }

    /**
     * Colors each given value inside text by finding it next to a marker character. Null or empty
     * values and a zero free count are skipped.
     */
    public final SpannableStringBuilder buildHighlightedText(String price, String file_size, String fix_file_price,
            String elements_unit_price, int free_fix_count, String re, String text) {
        SpannableStringBuilder msg;
        msg = new SpannableStringBuilder(text);
        if (free_fix_count != 0) {
            ForegroundColorSpan freeFixCount = new ForegroundColorSpan(Color.parseColor("#3B99FD"));
            // For "剩余额度3份" with count 3, the start is one past "度" and the end is one before the
            // end of "度3", so only "3" is colored.
            msg.setSpan(freeFixCount, text.indexOf("度" + free_fix_count) + 1,
                    text.indexOf("度" + free_fix_count) + ("度" + free_fix_count).length() - 1, 34);
        }
        if (!TextUtils.isEmpty(elements_unit_price)) {
            ForegroundColorSpan elements = new ForegroundColorSpan(Color.parseColor("#3B99FD"));
            msg.setSpan(elements, text.indexOf("额" + elements_unit_price) + 1,
                    text.indexOf("额" + elements_unit_price) + ("额" + elements_unit_price).length() - 1, 34);
        }
        if (!TextUtils.isEmpty(file_size)) {

            ForegroundColorSpan fileSizeSpan = new ForegroundColorSpan(Color.parseColor("#3B99FD"));
            msg.setSpan(fileSizeSpan, text.indexOf("量" + file_size) + 1,
                    text.indexOf("量" + file_size) + ("量" + file_size).length() - 1, 34);
        }
        if (!TextUtils.isEmpty(re)) {
            ForegroundColorSpan fileReSizeSpan = new ForegroundColorSpan(Color.parseColor("#3B99FD"));
            // For re "12.50", the span starts at "12.50MB；" and drops its last three characters
            // "MB；", so only "12.50" is colored.
            msg.setSpan(fileReSizeSpan, text.indexOf(re + "MB；"),
                    text.indexOf(re + "MB；") + (re + "MB；").length() - 3, 34);
        }
        if (!TextUtils.isEmpty(fix_file_price)) {
            ForegroundColorSpan costSpan = new ForegroundColorSpan(Color.parseColor("#3B99FD"));
            msg.setSpan(costSpan, text.indexOf("：" + fix_file_price) + 1,
                    text.indexOf("：" + fix_file_price) + ("：" + fix_file_price).length() - 1, 34);
        }
        if (!TextUtils.isEmpty(price)) {
            ForegroundColorSpan costSpan2 = new ForegroundColorSpan(Color.parseColor("#3B99FD"));
            // Unlike the other spans, the price span includes the ￥ sign.
            msg.setSpan(costSpan2, text.indexOf("￥" + price),
                    text.indexOf("￥" + price) + ("￥" + price).length(), 34);
        }
        return msg;
    }

    /**
     * 上传文件
     */
    public final void uploadToOss() {

        //获取当前日期日历
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added before padding; month 2 and day 7 become
        // "03" and "07".
        int year = ca.get(Calendar.YEAR);//年份数值
        int month = ca.get(Calendar.MONTH);//月份数值
        int day = ca.get(Calendar.DATE);
        String m = month + 1 + "";
        if (m.length() == 1) {
            m = "0" + m;
        }
        String d = day + "";
        if (d.length() == 1) {
            d = "0" + day;
        }
        // The object key is android/year/month/day/ followed by the user's stored file path and
        // the file name.
        final String fileKey = "android/" + year + "/" + m + "/" + d + "/" + PreferenceUtils.getFilePath(ForensicsActivity.this) + "/" + fileName;
        PutObjectRequest put = new PutObjectRequest("judicature-gzfw", fileKey, filePath);
        // The storage service posts callbackBody to callbackUrl after the upload, carrying the
        // credentials, user uuid, file name and key.
        final Map<String, String> callbackParam = new HashMap<String, String>() {
            {
                put("callbackUrl", "https://service.example/api/forensics/oss/callback/");
                try {
                    JSONObject stateMap = new JSONObject();
                    stateMap.put("access_keyid", accessKeyId);
                    stateMap.put("access_keysercret", accessKeySecret);
                    stateMap.put("sts_token", stsToken);
                    stateMap.put("uid", PreferenceUtils.getUuid(ForensicsActivity.this));
                    stateMap.put("file_name", fileName);
                    stateMap.put("file_key", fileKey);
                    put("callbackBody", stateMap.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 回调中参数
            }
        };
        put.setCallbackParam(callbackParam);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The progress callback does not run on the UI thread, so the loading text is
                // updated through runOnUiThread; 512 of 2048 bytes shows 25%.
                ForensicsActivity.this.runOnUiThread(() -> {
                    showLoading("存证中" + ((int) (currentSize * 100.0F / totalSize)) + "%");
                });

            }
        });

        if (ossClient == null) {
            return;
        }
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissLoading();
                LogUtil.e("UploadSuccess");
                LogUtil.e("ETag：" + result.getETag());
                LogUtil.e("RequestId", "RequestId：" + result.getRequestId());
                ForensicsActivity.this.runOnUiThread(() -> {
                    requestPayment();
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                dismissLoading();
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.e("ErrorCode：" + serviceException.getErrorCode());
                    LogUtil.e("RequestId：" + serviceException.getRequestId());
                    LogUtil.e("HostId：" + serviceException.getHostId());
                    LogUtil.e("RawMessage：" + serviceException.getRawMessage());
                }
            }
        });
    }


    public final void initOssClient(String accessKeyId, String accessKeySecret, String stsToken) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, stsToken);
        // The endpoint can be overridden through the easy.ossEndpoint system property; otherwise
        // the fixed default is used.
        String url = System.getProperty("easy.ossEndpoint", "https://oss-cn-shenzhen.aliyuncs.com");
        ossClient = new OSSClient(ForensicsActivity.this, url, credentialProvider);
        OSSLog.enableLog();

    }


    public final void openPdfViewer() {
        // The report screen finds the report by the fix_id extra, so fixId must be set first.
        Intent it = new Intent(ForensicsActivity.this, PdfViewActivity.class);
        it.putExtra("fix_id", fixId);
        startActivity(it);
    }

    public final void downloadPageImage(int pageIndex, String url) {
        // Removes ".jpg" from webFilePath and adds the page index, so /dir/page.jpg with index 2
        // becomes /dir/page_2.jpg.
        final String pagePath = webFilePath.substring(0, webFilePath.length() - 4) + "_" + pageIndex + ".jpg";
        final File target = new File(pagePath);
        showDefaultLoading();
        HttpRequest.download(url, target, new FileDownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDone() {
                super.onDone();
                dismissLoading();
                // After a download the image goes into that page's view, its path is recorded and
                // the page becomes the current evidence file.
                Glide.with(ForensicsActivity.this)
                        .load(Uri.fromFile(target))
                        .apply(new RequestOptions().centerCrop())
                        .into(imageViews.get(pageIndex));
                imagePaths.set(pageIndex, pagePath);
                selectPage(ForensicsActivity.this, pageIndex);
                // The success toast shows the source URL as the saved path.
                ToastManager.getInstance(ForensicsActivity.this).show("下载成功！\n文件保存路径：" + url, null);

            }

            @Override
            public void onFailure() {
                super.onFailure();
                dismissLoading();
                ToastUtils.showToast(ForensicsActivity.this, "文件下载失败，请稍后重试");
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                // Each progress tick replaces the loading text with the current percentage.
                showLoading("下载中" + progress + "%");
            }
        });
    }

    /**
     * Receives the payment outcome broadcast registered in initView; wx_pay_code 0 means success.
     */
    public BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code defaults to -1 and is handled as a failed payment.
            int resultCode = intent.getIntExtra("wx_pay_code", -1);
            if (resultCode == 0) {

                ToastUtil.showShort(ForensicsActivity.this, "成功");
                // The flag true makes the answer come through onWxOrderStatus, which is why
                // onOrderStatus is empty here.
                queryOrderStatus(new com.renbevex.czy.yasea.ui.BaseActivity.StringPairListener() {
                    @Override public void onOrderStatus(String status, String case_id) {

                    }

                    @Override public void onWxOrderStatus(String status, String case_id) {
                        // Status "4" means still unpaid and keeps the pay button; any other status
                        // stores case_id as fixId and enables the report.
                        if ("4".equals(status)) {
                            mIvEdit.setVisibility(View.GONE);
                            mBtnForensics.setText("缴 费");
                            mBtnForensics.setVisibility(View.VISIBLE);
                            saveState = 2;
                        } else {
                            fixId = case_id;
                            mIvEdit.setVisibility(View.GONE);
                            mBtnForensics.setText("查看固证报告");
                            mBtnForensics.setVisibility(View.VISIBLE);
                            reportReady = true;
                            saveState = 1;
                        }
                        dialog.dismiss();

                        dismissLoading();
                    }
                }, orderNumber, true);

            } else {

                // Without a success code the screen stays in payment state so the user can pay
                // again.
                mIvEdit.setVisibility(View.GONE);
                mBtnForensics.setText("缴 费");
                mBtnForensics.setVisibility(View.VISIBLE);
                saveState = 2;
            }
        }
    };

    /**
     * Zero shows "00:00". Other values are read as milliseconds in GMT as minutes:seconds, so
     * 75000 gives "01:15", and an hour or more drops the hours (3700000 gives "01:40").
     */
    public final String formatTime(int time) {
        if (time == 0) {
            return "00:00";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(time);
    }

    /**
     * Points filePath, file and fileName at the page's stored path and refreshes the labels, so
     * later hashing and submission use that page; an empty slot gives a file named by the empty
     * path.
     */
    public static void selectPage(ForensicsActivity activity, int index) {
        activity.filePath = activity.imagePaths.get(index);
        activity.file = new File(activity.filePath);
        activity.fileName = activity.file.getName();
        activity.mTvFileName.setText(activity.fileName);
        activity.mTvFileSize.setText(FileUtils.getAutoFileOrFilesSize(activity.filePath));
        activity.mTvForensicsTime.setText(FileUtils.getFileLastModifiedTime(activity.file));
    }
}
