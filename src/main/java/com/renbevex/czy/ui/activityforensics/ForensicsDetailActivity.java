/*
 * Shows the detail page of one evidence record named by the fix_id extra. initView requests the
 * record, and bindDetail fills the labels, preview and download row according to the
 * FORENSICS_TYPE extra. For paid records the original file can be fetched. A token request goes
 * out with the login cookies, initOssClient builds an OSS client from STS credentials, and
 * downloadOriginalFile streams the object to local storage, after which the same row opens the
 * local copy. Audio records are decoded off the UI thread into a waveform, and progressHandler
 * messages redraw it during playback. The main button checks faceVerified and otherwise routes to
 * face login, whose local success broadcast opens the PDF viewer or hashes localFile.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.loopj.android.http.AsyncHttpClient;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.ui.activityforensics.audioutil.SoundFile;
import com.renbevex.czy.ui.activityforensics.audioutil.WaveformView;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.CustomDialog;
import com.renbevex.czy.util.Sha256;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.model.ForensicsDetailModel;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.miveno.UserTypeDialog;
import shared.app.core.common.dialog.ViewClickListener;
import shared.ext.view.ClickThrottle;
import app.forensics.ForensicsDetailCallback;
import app.forensics.ForensicsDetailLoginResponseHandler;
import app.forensics.ForensicsDetailTypeDialogListener;
import app.ixbelio.audio.SoundPlayer;
import app.http2.HttpRequestDispatcher;
import app.toast.ToastManager;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Timer;

public class ForensicsDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_file_name)
    public TextView mTvFileName;
    @BindView(R.id.tv_file_size)
    public TextView mTvFileSize;
    @BindView(R.id.tv_forensics_time)
    public TextView mTvForensicsTime;
    @BindView(R.id.tv_forensics_address)
    public TextView mTvForensicsAddress;
    @BindView(R.id.tv_save_five_and_file)
    public TextView mTvFiveAndFile;
    @BindView(R.id.tv_save_five)
    public TextView mTvSaveFive;
    @BindView(R.id.iv_save_five_one)
    public ImageView mIvSaveOne;
    @BindView(R.id.iv_save_five_two)
    public ImageView mIvSaveTwo;
    @BindView(R.id.btn_forensics)
    public TextView mBtnForensics;
    @BindView(R.id.waveform)
    public WaveformView waveView;
    @BindView(R.id.tv_save_witness)
    public TextView mTvSaveWitness;
    @BindView(R.id.iv_audio_play)
    public ImageView mIvAudioPlay;
    @BindView(R.id.tv_id_card)
    public TextView mTvIdCard;
    @BindView(R.id.iv_forensics_video_play)
    public ImageView mIvVideoPlay;
    @BindView(R.id.iv_forensics_show)
    public ImageView mIvShow;
    @BindView(R.id.layout_forensics_play)
    public FrameLayout mLayoutPlay;
    @BindView(R.id.tv_forensics_body)
    public TextView mTvForensicsBody;
    @BindView(R.id.iv_forensics_edit)
    public ImageView mIvEdit;

    @BindView(R.id.ll_save)
    public LinearLayout llSave;

    @BindView(R.id.ll_detail_button)
    public LinearLayout llDetailButton;

    @BindView(R.id.ll_download_file)
    public LinearLayout llDownloadFile;
    @BindView(R.id.tv_download_file)
    public TextView tvDownloadFile;
    @BindView(R.id.ll_save_five)
    public RelativeLayout llSaveFive;
    @BindView(R.id.ll_save_five_and_file)
    public RelativeLayout llSaveFiveAndFile;
    @BindView(R.id.tv_switch_body)
    public TextView tvSwitchBody;
    public CustomDialog dialog;
    public static Timer timer;
    /**
     * Holds the launching intent so initView can read FORENSICS_TYPE and fix_id from it.
     */
    public Intent intent;
    /**
     * Screen density read when the waveform is shown, passed to waveView so its drawing scales
     * with the display.
     */
    public float density;
    /**
     * Created on the loader thread in loadAudioWaveform; it stays null until an audio file has
     * decoded, and every playback path checks for that.
     */
    public SoundPlayer audioPlayer;
    public String realName2;//实名的姓名
    /**
     * Kind of record taken from the FORENSICS_TYPE extra: 1 photo, 2 audio, 3 screen recording, 4
     * video, 5 web page, 6 file; any other value falls to the generic title and to bindDetail's
     * extension-based icon.
     */
    public int forensicsType;
    public FaceSuccessBroadcast faceReceiver;
    public LocalBroadcastManager localBroadcastManager;
    public String fileName;
    /**
     * Object key inside the storage bucket, set by bindDetail and used by downloadOriginalFile to
     * build the get request.
     */
    public String fileKey;
    /**
     * Stays null until initOssClient runs, so downloadOriginalFile must only be called after it.
     */
    public OSS ossClient;
    public int startOffset;					// offset where playback started at
    public int endOffset;						// offset where playback will end at
    public CustomDialog.Builder dialogBuilder3;

    public NavBar navBar;
    public File localFile;
    /**
     * Hex SHA-256 of localFile, written on an io thread by computeFileHash.
     */
    public String fileHash;
    /**
     * URL derived from the record's original file path, set only when the record is paid; used
     * both as the Glide image source and as the audio file path.
     */
    public String downloadUrl;
    /**
     * Starts empty so the view-file branch of onDetailClick does nothing before bindDetail has
     * computed the local path.
     */
    public String downloadPath = "";
    public File audioFile;
    /**
     * Tracks the play/pause icon state toggled in onClick; it is separate from the player's own
     * isPlaying state.
     */
    public boolean playing = false;
    /**
     * Last reported playback position in milliseconds, so pressing play again resumes from where
     * updatePlaybackProgress left off.
     */
    public int playbackPosition = 0;
    public String extraText1;
    public String extraText2;
    public String extraText3;
    /**
     * Decides whether the main button and the face broadcast go straight to the PDF viewer or take
     * the verification route.
     */
    public boolean faceVerified = false;
    /**
     * Record id from the launching intent, used in the detail request and passed on to
     * PdfViewActivity.
     */
    public String fixId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_foensics;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        // Reads the extras before anything else because the title, the request URL and later
        // bindDetail branches all depend on them.
        intent = getIntent();
        dialogBuilder3 = new CustomDialog.Builder(this);
        forensicsType = intent.getIntExtra("FORENSICS_TYPE", 0);
        fixId = intent.getStringExtra("fix_id");
        navBar = new NavBar(this);
        navBar.hideRight();
        // Picks the page title from the record type, so the title matches the preview branch that
        // bindDetail later takes.
        if (forensicsType == 1) {
            navBar.setTitle("照 片 取 证");
        } else if (forensicsType == 4) {
            navBar.setTitle("视 频 取 证");
        } else if (forensicsType == 2) {
            navBar.setTitle("音 频 取 证");
        } else if (forensicsType == 3) {
            navBar.setTitle("录 屏 取 证");
        } else if (forensicsType == 6) {
            navBar.setTitle("文 件 存 证");
        } else if (forensicsType == 5) {
            navBar.setTitle("网 页 取 证");
        } else {
            navBar.setTitle("取 证");
        }
        // Shows the stored user name and id card number as the witness until the detail arrives.
        mTvSaveWitness.setText(PreferenceUtils.getUsername(this));//默认取证人
        mTvIdCard.setText(PreferenceUtils.getIdCardNumber(this));

        mTvForensicsBody.setText("个人");
        mIvEdit.setVisibility(View.GONE);


        // Shows the loading indicator before the request is sent, so the page is covered while the
        // detail is fetched.
        showDefaultLoading();

        // Builds an uncached GET whose response is parsed as ForensicsDetailModel and handed to
        // ForensicsDetailCallback; showDetail is the static entry that passes a model to
        // bindDetail.
        try {
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = ForensicsDetailModel.class;

            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // The id goes straight into the query string, so the parameter map stays empty.
            option.url = AppConfig.forensicsDetailPath + "?fix_id=" + getIntent().getStringExtra("fix_id");
            option.params = map;

            new HttpRequestDispatcher(this).send(option, new ForensicsDetailCallback(this));
        } catch (Exception e) {
            ToastUtils.showToast(this, "登录失败,请稍后重试," + "未知错误" + e.getMessage());
            dismissLoading();
        }

        realName2 = PreferenceUtils.getRealName(this);
        // Falls back to the user name when no real name is stored, so realName2 is never left
        // empty when a user name exists.
        if (StringUtils.isEmptyOrNullStr(realName2)) realName2 = PreferenceUtils.getUsername(this);

        PreferenceUtils.getKey(this);
        PreferenceUtils.getSecret(this);

        // Registers for the local face-success action; onDestroy unregisters the same receiver
        // instance.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.broadcasttest.SUCCESS_LOCAL_BROADCAST");
        //注册FaceSuccessBroadcast
        faceReceiver = new FaceSuccessBroadcast();
        localBroadcastManager.registerReceiver(faceReceiver, intentFilter);

        mLayoutPlay.setOnClickListener(this);
        mIvAudioPlay.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        ClickThrottle.setClickListener(new ViewClickListener<View>() {
            @Override
            public void onClick(View view) {

                // Verified users open the PDF viewer at once; others get a two-button dialog whose
                // confirm closes it and starts FaceLoginActivity.
                if(isFaceVerified(ForensicsDetailActivity.this)){
                    launchPdfViewer(ForensicsDetailActivity.this);
                } else {
                    showTwoButtonDialog("为保障此文件合法有效，需要验证您\n的身份信息。"
                            , "验证身份", "取消",  view3 -> {
                                dialog.dismiss();
                                Intent intent = new Intent(ForensicsDetailActivity.this, FaceLoginActivity.class);
                                startActivity(intent);
                            });
                }


            }
        }, new View[]{mBtnForensics});
    }

    /**
     * Builds a two-button dialog from the shared builder and stores it in dialog, so both button
     * handlers can dismiss the same instance.
     */
    public void showTwoButtonDialog(String message, String positiveBtnTitle, String negativeBtnTitle,
                                    View.OnClickListener listener) {
        dialog = dialogBuilder3
                .setMessage(message)
                .setPositiveButton(positiveBtnTitle, listener)
                .setNegativeButton(negativeBtnTitle,
                        view -> dialog.dismiss()).createTwoButtonDialog();
        dialog.show();
    }

    /**
     * Static helper reading the instance flag, used from the anonymous listener and the broadcast
     * receiver.
     */
    public static boolean isFaceVerified(ForensicsDetailActivity activity) {
        return activity.faceVerified;
    }

    public static void launchPdfViewer(ForensicsDetailActivity activity) {
        activity.openPdfViewer();
    }

    @Override
    public void initData() {

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }


    /**
     * Cleared in onDestroy so a decoder thread that finishes late does not touch the waveform
     * view.
     */
    public boolean loadActive;
    public Thread loadThread;
    public SoundFile soundData;


    /**
     * Converts the player's head position into milliseconds as 1000 / sampleRate * frames, adding
     * seekFrames because the head counts from the last seek. For example 88200 frames at 44100 Hz
     * gives 2000 ms. That value is mapped to pixels for the cursor and stored as playbackPosition.
     * Once it reaches endOffset the waveform is marked finished, the player is paused and pending
     * progress messages are removed, so the handler loop stops.
     */
    public static void updatePlaybackProgress(ForensicsDetailActivity activity) {
        SoundPlayer player = activity.audioPlayer;
        double position = player.track.getPlaybackHeadPosition() + player.seekFrames;
        double rate = (double) player.sampleRate;
        int playProgress = (int) (1000.0 / rate * position);

        int offset = activity.waveView.millisecsToPixels(playProgress);
        activity.playbackPosition = playProgress;
        activity.waveView.setPlayback(offset);
        if(playProgress >= activity.endOffset){
            activity.waveView.setPlayFinish(1);
            if(activity.audioPlayer != null){
                if (activity.audioPlayer.isPlaying()) {
                    activity.audioPlayer.pause();
                    activity.progressHandler.removeMessages(100);
                }
            }
        }else {
            activity.waveView.setPlayFinish(0);
        }
        activity.waveView.invalidate();
    }

    public static void showDetail(ForensicsDetailActivity activity, ForensicsDetailModel detailModel) {
        activity.bindDetail(detailModel);
    }

    /**
     * Blocks the calling thread for 300 ms, then decodes the file at downloadUrl on a new thread.
     * A null decode result returns silently, and an exception shows a load-failure toast on the UI
     * thread. Otherwise the player is created and, if loadActive still holds, the waveform is
     * given the data and display density and made visible on the UI thread.
     */
    public void loadAudioWaveform() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioFile = new File(downloadUrl);
        loadActive = true;
        loadThread = new Thread() {
            public void run() {
                try {
                    soundData = SoundFile.load(audioFile.getAbsolutePath());
                    if (soundData == null) {
                        return;
                    }
                    audioPlayer = new SoundPlayer(soundData);
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> ToastUtils.showToast(ForensicsDetailActivity.this, "音频加载失败"));
                    return;
                }
                if (loadActive) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            waveView.setSoundFile(soundData);
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            density = dm.density;
                            waveView.applyDensity(density);
                            waveView.setVisibility(View.VISIBLE);
                        }
                    };
                    runOnUiThread(runnable);
                }
            }
        };
        loadThread.start();
    }

    /**
     * Hashes localFile with SHA-256 on an io thread and stores the hex in fileHash. The first
     * subscribeOn drives the source; the later main-thread subscribeOn makes doOnSubscribe show
     * the loading text on the UI thread. The final observeOn delivers success and error to the
     * main thread, where loading is dismissed and any error message is shown.
     */
    public void computeFileHash() {
        Observable.just(localFile)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .map(file -> {
                    fileHash = new Sha256().fileHex(file);
                    return fileHash;
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        showLoading("正在计算hash，请稍后");
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        dismissLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showMessage("文件hash计算失败：" + throwable.getMessage());
                        dismissLoading();
                    }
                });
    }

    /**
     * The PDF entry opens PdfViewActivity for fixId. The download row's action depends on its
     * label: the download label fetches a storage token with the saved login cookies, and the view
     * label opens downloadPath when it is set.
     */
    @OnClick({R.id.ll_pdf_view, R.id.ll_download_file, 2131296858})
    public void onDetailClick(final View view) {
        if (view.getId() == R.id.ll_pdf_view) {
            Intent intent = new Intent(this, PdfViewActivity.class);
            intent.putExtra("fix_id", fixId);
            startActivity(intent);
        }else if(view.getId() == R.id.ll_download_file){
            String text = tvDownloadFile.getText().toString();
            if("下载原文件".equals(text)){
                // Cookie values default to empty strings when the login preferences hold none, so
                // the headers are still sent.
                SharedPreferences pref = getSharedPreferences("DATA_LOGIN", MODE_MULTI_PROCESS);
                String csrToken = pref.getString("csrToken", "");
                String sessionId = pref.getString("sessionid", "");
                AsyncHttpClient httpClient = new AsyncHttpClient();
                // AsyncHttpClient takes milliseconds, so connect and response timeouts are 100
                // seconds.
                int timeout = 100000;
                httpClient.setConnectTimeout(timeout);
                httpClient.setResponseTimeout(timeout);
                httpClient.setMaxConnections(timeout);
                httpClient.addHeader("cookie", "csrftoken=" + csrToken + "; sessionid=" + sessionId);
                // Sends the CSRF token both in the cookie and in the X-CSRFToken header.
                httpClient.addHeader("X-CSRFToken", csrToken);
                httpClient.addHeader("referer", "https://portal.example/.");
                String url = AppConfig.forensicsStsTokenPath;
                // The response goes to ForensicsDetailLoginResponseHandler, which receives this
                // activity.
                httpClient.get(this, url, new ForensicsDetailLoginResponseHandler(this));
            }else{
                if(TextUtils.isEmpty(downloadPath)){
                    return;
                }
                openFileWithViewer(downloadPath);
            }
        }else{
            view.getId();
        }
    }

    /**
     * Same intent as the PDF entry in onDetailClick; the static launchPdfViewer reaches this
     * method.
     */
    public final void openPdfViewer() {
        Intent intent = new Intent(this, PdfViewActivity.class);
        intent.putExtra("fix_id", fixId);
        startActivity(intent);
    }



    /**
     * The two save options call selectSaveMode with 0 or 1; the switch label opens a user type
     * dialog whose choice is handled by ForensicsDetailTypeDialogListener.
     */
    @OnClick({R.id.ll_save_five,R.id.ll_save_five_and_file,R.id.tv_switch_body})
    public void onFiveClick(View view){
        if(view.getId() == R.id.ll_save_five){
            selectSaveMode(0);
        }else if(view.getId() == R.id.ll_save_five_and_file){
            selectSaveMode(1);
        }else if(view.getId() == R.id.tv_switch_body){
            UserTypeDialog typeDialog = new UserTypeDialog(this, R.style.dialog);
            typeDialog.setListener(new ForensicsDetailTypeDialogListener(this, typeDialog));
            typeDialog.show();
        }
    }


    /**
     * 播放完成时 PlaybackPositionListener 通过它找回本页。
     */
    public static class PlaybackListener implements SoundPlayer.PlayerListener {
        /**
         * startPlayback creates a new instance on each call, so the player's listener always
         * points at the activity that started playback.
         */
        public final ForensicsDetailActivity activity;

        public PlaybackListener(ForensicsDetailActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Reacts only to the face-success action. It opens the PDF viewer when faceVerified is set and
     * otherwise starts computeFileHash.
     */
    public class FaceSuccessBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.example.broadcasttest.SUCCESS_LOCAL_BROADCAST")) {
                if (faceVerified) {
                    launchPdfViewer(ForensicsDetailActivity.this);
                } else {

                    computeFileHash();
                }
            }
        }
    }

    /**
     * Each message of code 100 redraws progress and, while the player is still playing, schedules
     * the next one 10 ms later. A pause therefore ends the loop after one more update.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ForensicsDetailActivity.updatePlaybackProgress(ForensicsDetailActivity.this);
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                progressHandler.sendEmptyMessageDelayed(100, 10);
            }
        }
    };

    /**
     * Synchronized so overlapping calls do not interleave seek and play. Any current playback is
     * paused and its progress messages dropped first. The pixel position becomes the millisecond
     * startOffset, the end is taken from waveView.maxPos, and after seeking and starting, a code
     * 100 message starts the progress loop.
     */
    public final synchronized void startPlayback(int position){
        if(audioPlayer == null){
            return;
        }
        if (audioPlayer != null){
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                progressHandler.removeMessages(100);
            }
        }
        startOffset = waveView.pixelsToMillisecs(position);
        endOffset = waveView.maxPos();
        audioPlayer.listener = new PlaybackListener(this);
        audioPlayer.seekTo(startOffset);
        audioPlayer.play();

        Message message = new Message();
        message.what = 100;
        progressHandler.sendMessage(message);
    }

    public void onResume(){
        super.onResume();
        // Reloads the real name because face login can change the stored value while this page is
        // paused.
        realName2 = PreferenceUtils.getRealName(this);
    }


    /**
     * Stops progress messages and makes any running decoder skip its UI update. It stops the
     * player and releases its track, cancels the shared static timer and unregisters the face
     * receiver, ignoring an unregister failure.
     */
    public void onDestroy(){
        super.onDestroy();
        progressHandler.removeCallbacksAndMessages(null);
        loadActive = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.track.release();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        System.gc();
        // 注销
        try {
            if (localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(faceReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A type of 1 highlights the five-and-file option, with its check icon and blue text; any
     * other value highlights the five option and greys the other.
     */
    public final void selectSaveMode(int type){
        if(type == 1){
            llSaveFiveAndFile.setBackgroundResource(R.drawable.bg_selected_button);
            llSaveFive.setBackgroundResource(R.drawable.bg_unselect_button);
            mIvSaveOne.setVisibility(View.GONE);
            mIvSaveTwo.setVisibility(View.VISIBLE);
            mTvSaveFive.setTextColor(Color.parseColor("#5A5A5A"));
            mTvFiveAndFile.setTextColor(Color.parseColor("#3E81FB"));
        }else{
            llSaveFiveAndFile.setBackgroundResource(R.drawable.bg_unselect_button);
            llSaveFive.setBackgroundResource(R.drawable.bg_selected_button);
            mIvSaveOne.setVisibility(View.VISIBLE);
            mIvSaveTwo.setVisibility(View.GONE);
            mTvFiveAndFile.setTextColor(Color.parseColor("#5A5A5A"));
            mTvSaveFive.setTextColor(Color.parseColor("#3E81FB"));
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_audio_play:
                // Resumes from playbackPosition by converting it to pixels, which startPlayback
                // turns back into milliseconds.
                if(!playing){
                    playing = true;
                    mIvAudioPlay.setImageResource(R.mipmap.icon_pause_bg);
                    startPlayback(waveView.millisecsToPixels(playbackPosition));
                }else{
                    playing = false;
                    mIvAudioPlay.setImageResource(R.mipmap.icon_start);
                    if(audioPlayer != null){
                        audioPlayer.pause();
                    }
                }
                break;
            case R.id.layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the page from the detail data. The download row appears only for status "已支付"; its
     * label depends on whether the local copy already exists. The save controls give way to the
     * detail buttons. Photo, video and web records load downloadUrl through Glide only when
     * localFile is set, otherwise they show a placeholder icon. Audio records with localFile load
     * the waveform and show the play button.
     */
    public final void bindDetail(ForensicsDetailModel detailModel){
        ForensicsDetailModel.DataBean dataBean = detailModel.getData();

        fileName = dataBean.getFile_name();
        fileKey = dataBean.getFile_key();
        // The local path is computed before the label check, so the view branch of onDetailClick
        // and downloadOriginalFile use the same file.
        downloadPath = localDownloadPath();
        mTvFileSize.setText(dataBean.getFile_size() + "MB");

        if("已支付".equals(dataBean.getStatus())){
            downloadUrl = StringUtils.getDownloadUrlFormPath(dataBean.getOrignal_file());
            llDownloadFile.setVisibility(View.VISIBLE);

            File file = new File(localDownloadPath());
            if(file.exists()){
                tvDownloadFile.setText("查看原文件");
            }else{
                tvDownloadFile.setText("下载原文件");
            }
        }else{
            llDownloadFile.setVisibility(View.GONE);
        }

        mTvFileName.setText(fileName);
        mTvForensicsTime.setText(dataBean.getForensics_time());
        mTvForensicsAddress.setText(dataBean.getForensics_location());

        llSave.setVisibility(View.GONE);
        mBtnForensics.setVisibility(View.GONE);
        llDetailButton.setVisibility(View.VISIBLE);
        tvSwitchBody.setVisibility(View.GONE);

        if (forensicsType == 1) {
            mIvVideoPlay.setVisibility(View.GONE);
            if (localFile != null) {
                Glide.with(this).load(downloadUrl).into(mIvShow);
                mIvShow.setVisibility(View.VISIBLE);

            } else {
                mIvShow.setImageResource(R.mipmap.icon_file_photo);
            }
        } else if (forensicsType == 4) {
            mIvVideoPlay.setVisibility(View.GONE);
            if (localFile != null) {
                Glide.with(this).load(downloadUrl).into(mIvShow);
                mIvShow.setVisibility(View.VISIBLE);
            } else {
                mIvShow.setImageResource(R.mipmap.icon_file_video);
            }
        } else if (forensicsType == 3) {
            mBtnForensics.setVisibility(View.INVISIBLE);
            mIvVideoPlay.setVisibility(View.GONE);
            mIvShow.setImageResource(R.mipmap.icon_file_video);
        } else if (forensicsType == 2) {
            if (localFile != null) {
                loadAudioWaveform();
                mIvAudioPlay.setVisibility(View.VISIBLE);
                mIvShow.setVisibility(View.GONE);
            } else {
                mIvShow.setImageResource(R.mipmap.icon_file_audio);
                mIvVideoPlay.setVisibility(View.GONE);
            }
        } else if (forensicsType == 5) {
            if (localFile != null) {
                Glide.with(this).load(downloadUrl).into(mIvShow);
                mIvShow.setVisibility(View.VISIBLE);
            } else {
                mIvShow.setImageResource(R.mipmap.icon_file_web);
            }
        } else {
            // Other record types pick an icon by case-insensitive extension. For example
            // "Report.DOCX" lowercases to ".docx" and gets the word icon, while ".xlsx" does not
            // end with ".xls" and falls to the generic icon.
            mIvShow.setVisibility(View.VISIBLE);
            String lower = fileName.toLowerCase();
            if (lower.endsWith(".pdf")) {
                mIvShow.setImageResource(R.mipmap.icon_file_pdf);
            } else if (lower.endsWith(".txt")) {
                mIvShow.setImageResource(R.mipmap.icon_file_txt);
            } else if (lower.endsWith(".doc") || lower.endsWith(".docx")) {
                mIvShow.setImageResource(R.mipmap.icon_file_word);
            } else if (lower.endsWith(".xls")) {
                mIvShow.setImageResource(R.mipmap.icon_file_xls);
            }else{
                mIvShow.setImageResource(R.mipmap.icon_file_other);
            }
        }
    }

    /**
     * Creates the target directory if needed, then fetches fileKey from the bucket into
     * downloadPath, reporting progress as a percentage in the loading text.
     */
    public final void downloadOriginalFile() {
        File destFile = new File(downloadDir);
        if(!destFile.exists()){
            destFile.mkdirs();
        }
        downloadPath = localDownloadPath();
        LogUtil.e("---------downPdfPath: " + downloadPath + "   exists: " + (new File(downloadPath).exists()));

        GetObjectRequest get = new GetObjectRequest("judicature-gzfw", fileKey);

        get.setProgressListener((request, currentSize, totalSize) -> {
            runOnUiThread(()->{
                // The percentage is currentSize * 100 / totalSize in float, so 512 of 2048 bytes
                // shows 25. A zero total gives NaN or Infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                showLoading("下载中" + ((int)(currentSize * 100f /totalSize)) + "%");
            });
        });

        ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // Runs on the SDK's callback thread, so the file is written here and only the UI
                // updates are posted to the main thread.
                LogUtil.e("onSuccess---------" + result.toString());
                InputStream inputStream = result.getObjectContent();
                long contentLength = result.getContentLength();
                byte[] buffer = new byte[8192];
                long offset = 0;
                boolean saved = false;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(downloadPath);
                    // Reads at most the remaining byte count per pass, so a 20000-byte object
                    // arrives as 8192, 8192 and 3616. An early end of stream stops the loop, and
                    // saved is true only when every byte arrived. A length of zero writes an empty
                    // file that counts as saved.
                    while (offset < contentLength) {
                        int min = (int) Math.min(buffer.length, contentLength - offset);
                        int thisTime = inputStream.read(buffer, 0, min);
                        if (thisTime < 0) {
                            break;
                        }
                        fos.write(buffer, 0, thisTime);
                        offset += thisTime;
                    }
                    // Closing here and nulling fos lets the finally block skip a second close,
                    // while an exception before this point still gets the stream closed there.
                    fos.close();
                    fos = null;
                    saved = offset >= contentLength;
                } catch (Exception e) {
                    OSSLog.logInfo(e.toString());
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                    }
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                    }
                }
                final boolean success = saved;
                // An incomplete file is deleted so the next bindDetail does not find it and label
                // the row as viewable.
                if (!success) {
                    new File(downloadPath).delete();
                }
                runOnUiThread(()-> {
                    dismissLoading();
                    if (!success) {
                        ToastUtils.showToast(ForensicsDetailActivity.this, "下载失败，请稍后重试");
                        return;
                    }
                    ToastManager.getInstance(ForensicsDetailActivity.this).show("下载成功！\n文件保存路径：" + downloadPath, null);
                    tvDownloadFile.setText("查看原文件");
                });
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(()->{
                    dismissLoading();
                    ToastUtils.showToast(ForensicsDetailActivity.this, "下载失败，请稍后重试");
                });
                if (clientException != null) {
                    LogUtil.e("onFailure---------" + clientException.getMessage());
                }
                if (serviceException != null) {
                    LogUtil.e("onFailure---------" + serviceException.getMessage());
                    LogUtil.e("onFailure---------" + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Joins downloadDir with the last path component of fileName, so "a/b/report.pdf" is saved as
     * report.pdf directly under that directory.
     */
    private String localDownloadPath() {
        return downloadDir + (fileName == null ? null : new File(fileName).getName());
    }

    /**
     * The three strings go to the STS credential provider as access key id, secret and security
     * token, in that order. The endpoint can be overridden through the easy.ossEndpoint system
     * property, and SDK logging is switched on for the new client.
     */
    public final void initOssClient(String extraText1, String extraText2, String where) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(extraText1, extraText2, where);
        String endPoint = System.getProperty("easy.ossEndpoint", "https://oss-cn-shenzhen.aliyuncs.com");
        ossClient = new OSSClient(this, endPoint, credentialProvider);
        OSSLog.enableLog();
    }
}
