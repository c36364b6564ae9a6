/*
 * Drives a screen-recording screen. It gathers AVC video and AAC audio encoder settings, gets the
 * user's screen-capture consent through MediaProjectionManager, and starts or stops
 * ScreenRecord1Service with those settings as intent extras. The one-key switch hands the same
 * consent to FloatOneKeyService instead, and floatMode records which path a pending consent
 * request belongs to, so onActivityResult knows which service to start. An optional overlay window
 * mirrors the record state and timer and can be dragged; its views live in fields shared with the
 * activity layout, and static helpers let outside click listeners toggle, cancel or reset
 * recording. A self-rescheduling Runnable on a Handler counts seconds while recording.
 */
package com.renbevex.czy.ui.activityforensics;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Range;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.DataTime;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.yasea.onekey.FloatOneKeyService;
import com.renbevex.czy.yasea.system.CzyApp;
import com.norlalin.easy.R;

import app.forensics.CodecProfileResolver;
import app.forensics.ScreenFloatCancelListener;
import app.forensics.ScreenFloatStartListener;
import app.forensics.ScreenFloatDiscardListener;
import app.forensics.ScreenFloatShowStartListener;
import app.forensics.ScreenFloatCloseListener;
import app.toast.ToastManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 录屏取证
 */
public class ScreenFloatForensicsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so the static resetRecording can reach them; each initView overwrites them with the
     * views of the newest instance.
     */
    public static ImageView timeIcon;
    public static TextView timerText;
    public static ImageView recordIcon;
    public static TextView recordText;
    public static Switch floatSwitch;
    public static Switch oneKeySwitch;
    public Switch voiceSwitch;

    public LinearLayout timeScreenLayout;
    public LinearLayout toScreenLayout;
    /**
     * Created with the thread that builds the activity; it runs timerTask once a second while
     * recording.
     */
    public Handler handler = new Handler();
    public MediaProjectionManager projectionManager;
    /**
     * Cached result of the capture-consent request (request code 1). A non-zero code with non-null
     * data lets later starts skip asking again.
     */
    public int resultCode = 0;
    public Intent resultData = null;
    /**
     * Seconds shown by the timers; set to 0 on each start and raised by one per tick.
     */
    public int elapsedSeconds;
    public boolean recording = false;
    /**
     * True when the pending consent request came from the one-key switch, false when it came from
     * the record button or the float switch; onActivityResult branches on it.
     */
    public boolean floatMode;
    //录屏
    public MediaCodecInfo[] videoCodecInfos;
    public MediaCodecInfo[] audioCodecInfos;
    /**
     * Names in the same order as audioCodecInfos; index 0 is the encoder whose settings are used.
     * The video names below follow the same rule.
     */
    public String[] audioCodecNames;
    public String[] videoCodecNames;
    /**
     * Index 0 is "Default", followed by one string per profile level of the chosen AVC encoder.
     */
    public String[] videoProfileLevels;
    public int audioBitrate;//设置音频比特率,单位（Kb/s）
    public int audioSampleRate;//设置音频采样频率
    public int audioChannels;//设置音频信道个数(1.单声道 2.立体声)
    public int audioProfile;//设置音频编码质量

    //悬浮窗
    public boolean moved;
    /**
     * These overlay views are looked up from floatView in showFloatWindow and stay null until it
     * has run once; the record toggle and resetRecording switch among the initial, start and
     * recording layouts.
     */
    public FrameLayout initFloatLayout;
    public LinearLayout floatView;
    public LinearLayout floatStartLayout;
    public LinearLayout floatingLayout;
    public TextView floatTimerText;
    public ImageView initDelIcon;
    public ImageView floatDelIcon;
    public ImageView floatSureIcon;
    public ImageView floatStartIcon;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public LayoutInflater layoutInflater;
    public GestureDetector gestureDetector;
    public FloatTouchListener touchListener;
    /**
     * Last raw screen position during a drag. Each ACTION_MOVE adds the difference since this
     * point to the window offset and then moves this point forward.
     */
    public int lastRawX;
    public int lastRawY;
    public int rawX;
    public int rawY;
    /**
     * Positions inside the view at ACTION_DOWN and ACTION_UP, compared to tell a tap from a drag.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forensics_screen;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("录屏取证");
        navBar.hideRight();
        timeScreenLayout = findViewById(R.id.layout_time_screen);
        timeIcon = findViewById(R.id.iv_time_screen);
        timerText = findViewById(R.id.chr_timer_screen);
        toScreenLayout = findViewById(R.id.layout_to_screen);
        recordIcon = findViewById(R.id.iv_screen);
        recordText = findViewById(R.id.tv_screen);
        voiceSwitch = findViewById(R.id.switch_screen_voice);
        floatSwitch = findViewById(R.id.switch_screen_float);
        oneKeySwitch = findViewById(R.id.switch_screen_float2);

        toScreenLayout.setOnClickListener(this);
        // Kept here and also handed to the app object whenever consent is requested, so the
        // services can reach it.
        projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Video encoder setup: receives the AVC encoders, keeps their names, and builds
        // videoProfileLevels from the first encoder's capabilities.
        CodecProfileResolver.listEncoders("video/avc", codecInfos -> {
            logCodecInfos(codecInfos, "video/avc");
            videoCodecInfos = codecInfos;
            videoCodecNames = codecNames(videoCodecInfos);
            // The first listed encoder is the one used; the loop below finds its MediaCodecInfo by
            // name.
            String videoCodecName = videoCodecNames[0];
            MediaCodecInfo avcCodecInfo = null;
            if (null != videoCodecName) {
                // Falls back to a direct lookup if the callback delivered no array.
                if (videoCodecInfos == null) videoCodecInfos = CodecProfileResolver.findEncoders("video/avc");
                for (int i = 0; i < videoCodecInfos.length; i++) {
                    MediaCodecInfo info = videoCodecInfos[i];
                    if (info.getName().equals(videoCodecName)) {
                        avcCodecInfo = info;
                        break;
                    }
                }
            }
            if (null != avcCodecInfo) {
                MediaCodecInfo.CodecCapabilities capabilities = avcCodecInfo.getCapabilitiesForType("video/avc");
                MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
                if (null != profileLevels && profileLevels.length != 0) {
                    // One slot more than the profile levels, so "Default" sits at index 0; e.g. 3
                    // levels give a 4-entry array. If the encoder reports no levels, the field
                    // keeps its earlier value.
                    videoProfileLevels = new String[profileLevels.length + 1];
                    videoProfileLevels[0] = "Default";
                    for (int i = 0; i < profileLevels.length; i++) {
                        videoProfileLevels[i + 1] = CodecProfileResolver.profileLevelToString(profileLevels[i]);
                    }
                }
            }
        });

        //设置音频编码
        CodecProfileResolver.listEncoders("audio/mp4a-latm", codecInfos -> {
            // Audio setup mirrors the video one. The first AAC encoder's capabilities supply the
            // bitrate, and fixed values cover sample rate, channels and profile.
            logCodecInfos(codecInfos, "audio/mp4a-latm");
            audioCodecInfos = codecInfos;
            audioCodecNames = codecNames(audioCodecInfos);
            String codeName = audioCodecNames[0];
            MediaCodecInfo aacCodecInfo = null;
            if (codeName != null) {
                if (audioCodecInfos == null) audioCodecInfos = CodecProfileResolver.findEncoders("audio/mp4a-latm");
                for (int i = 0; i < audioCodecInfos.length; i++) {
                    MediaCodecInfo info = audioCodecInfos[i];
                    if (info.getName().equals(codeName)) {
                        aacCodecInfo = info;
                        break;
                    }
                }
            }
            if (aacCodecInfo != null) {
                MediaCodecInfo.CodecCapabilities caps = aacCodecInfo.getCapabilitiesForType("audio/mp4a-latm");
                Range<Integer> bitrateRanges = caps.getAudioCapabilities().getBitrateRange();
                // Bitrate steps in kb/s start at the encoder's lower bound, but never below 80.
                // For example, a range of 8000 to 320000 b/s gives gap 80 and max 320, so the list
                // holds 80, 160, 240 and 320.
                int gap = Math.max(bitrateRanges.getLower() / 1000, 80);
                int max = bitrateRanges.getUpper() / 1000;
                List<Integer> bitrates = new ArrayList<>();
                for (int i = gap; i < max; i += gap) {
                    bitrates.add(i);
                }
                bitrates.add(max);
                // The upper bound is the value actually used, 320 kb/s in the example above.
                audioBitrate = max;
                LogUtil.d("bitrateAudio: " + audioBitrate);

                //设置音频采样频率
                int[] sampleRates = caps.getAudioCapabilities().getSupportedSampleRates();
                List<Integer> samplerates = new ArrayList<>(sampleRates.length);
                for (int i = 0; i < sampleRates.length; i++) {
                    samplerates.add(sampleRates[i]);
                }

                // The supported rates are collected above, but a fixed 44100 Hz, mono and profile
                // 1 are set here.
                audioSampleRate = 44100;
                audioChannels = 1;//设置音频信道个数(1.单声道 2.立体声)
                audioProfile = 1;//设置音频编码质量

                // Fills the shared AAC profile table only on first use.
                if (CodecProfileResolver.aacProfiles.size() == 0) CodecProfileResolver.initAacProfiles();
                String[] audioProfiles = new String[CodecProfileResolver.aacProfiles.size()];
                for (int i = 0; i < CodecProfileResolver.aacProfiles.size(); i++) {
                    audioProfiles[i] = CodecProfileResolver.aacProfiles.valueAt(i);
                }
                // The first table entry replaces the default profile when it parses to a
                // CodecProfileLevel; otherwise profile 1 stays.
                MediaCodecInfo.CodecProfileLevel audioProfileLevel = CodecProfileResolver.toProfileLevel(audioProfiles[0]);
                if (audioProfileLevel != null) audioProfile = audioProfileLevel.profile;
            } else ToastManager.getInstance(ScreenFloatForensicsActivity.this).show("audio getinfo fail", null);
        });

        // Only logs. The switch's state is read when the service starts, in startRecordService.
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogUtil.d("onCheckedChanged: 开启" + isChecked);
                } else {
                    LogUtil.d("onCheckedChanged: 关闭" + isChecked);
                }
            }
        });

        floatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogUtil.d("onCheckedChanged: 开启" + isChecked);
                    // Cleared so that a later consent result is not taken as a one-key request.
                    floatMode = false;
                    // Shows the window at once if overlay permission exists; otherwise it opens
                    // settings and resumes in onActivityResult with request code 2.
                    requestOverlayPermission();
                } else {
                    LogUtil.d("onCheckedChanged: 关闭" + isChecked);
                    // This branch also runs when code unchecks the switch, e.g. from
                    // toggleRecording or resetRecording, since setChecked fires this listener
                    // whenever the state changes.
                    hideFloatWindow();
                }
            }
        });

        oneKeySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogUtil.d("onCheckedChanged: 开启" + isChecked);
                    floatMode = true;
                    // Cached consent is copied to the app object for FloatOneKeyService, which
                    // then starts while this task moves to the back.
                    if (resultData != null && resultCode != 0) {
                        ((CzyApp) getApplication()).setResultCode(resultCode);
                        ((CzyApp) getApplication()).setProjectionIntent(resultData);
                        startService(new Intent(getApplicationContext(), FloatOneKeyService.class));
                        moveTaskToBack(true);
                    } else {
                        // Without consent, the request is made first. onActivityResult starts
                        // FloatOneKeyService once consent is granted, because floatMode is true.
                        startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
                        ((CzyApp) getApplication()).setProjectionManager(projectionManager);
                    }
                } else {
                    LogUtil.d("onCheckedChanged: 关闭" + isChecked);
                    // The one-key service is stopped by a broadcast with this action rather than
                    // by stopService.
                    Intent intent = new Intent();
                    intent.setAction("ONE_KEY_STOP_ACTION");
                    sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the record button is wired to this listener.
        switch (v.getId()) {
            case R.id.layout_to_screen: {
                toggleRecording();
            }
        }
    }

    public final void toggleRecording() {
        // When permissions are missing, confirming the dialog closes this screen.
        if (!hasAllPermissions()) {
            showSingleButtonDialog("为了您更好的使用此应用，请到设置中允许录屏所需要的权限", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                    ScreenFloatForensicsActivity.this.finish();
                }
            });
        } else {
            // Stop branch: resets the button, the timer icon and the overlay layouts, stops the
            // timer, messages the service, then stops it.
            if (recording) {
                recording = false;
                recordIcon.setImageResource(R.mipmap.icon_videotv);
                recordText.setText("开始录屏");
                timeIcon.setImageResource(R.drawable.time_stop_circle);
                if (floatSwitch.isChecked()) {
                    initFloatLayout.setVisibility(View.VISIBLE);
                    floatStartLayout.setVisibility(View.GONE);
                    floatingLayout.setVisibility(View.GONE);
                    // Unchecking fires floatSwitch's listener, which removes the overlay.
                    floatSwitch.setChecked(false);
                }
                handler.removeCallbacks(timerTask);
                /** 停止录屏 */
                sendCancelFloat(false);
                // stopService matches the running service by component, so these extras do not
                // change which service stops.
                Intent screenRecordService1 = new Intent(this, ScreenRecord1Service.class);
                screenRecordService1.putExtra("SCREEN_TYPE", "SCREEN_TYPE_VIDEO");
                screenRecordService1.putExtra("office_id", getIntent().getStringExtra("office_id"));
                stopService(screenRecordService1);
            } else {
                // Start branch: the timer starts at once, even before consent is granted; a
                // refusal undoes it in onActivityResult.
                recording = true;
                recordIcon.setImageResource(R.mipmap.icon_suspended1);
                recordText.setText("停止录屏");
                timeScreenLayout.setVisibility(View.VISIBLE);
                timeIcon.setImageResource(R.drawable.time_start_circle);
                if (floatSwitch.isChecked()) {
                    initFloatLayout.setVisibility(View.GONE);
                    floatStartLayout.setVisibility(View.GONE);
                    floatingLayout.setVisibility(View.VISIBLE);
                }
                elapsedSeconds = 0;
                // The first tick comes after one second; timerTask reposts itself from then on.
                handler.postDelayed(timerTask, 1000);
                //如果已经同意录屏
                if (resultData != null && resultCode != 0) {
                    // Consent cached from an earlier request is reused, so the system dialog is
                    // not shown again.
                    LogUtil.d("user agree the application to capture screen");
                    CzyApp.instance.setResultCode(resultCode);
                    CzyApp.instance.setProjectionIntent(resultData);
                    startRecordService();
                    LogUtil.d("start service Service1");
                } else {
                    // The request comes from the record button, so the result must start
                    // ScreenRecord1Service, not the one-key service.
                    floatMode = false;
                    startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
                    CzyApp.instance.setProjectionManager(projectionManager);
                }
            }
        }
    }

    /**
     * Handles two requests: 1 is the screen-capture consent, and 2 is the return from the overlay
     * settings screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("requestCode: " + requestCode);
        switch (requestCode) {
            case 1:
                // The result is cached and handed to the app object even on refusal. A refusal
                // gives RESULT_CANCELED (0), which the non-zero checks elsewhere treat as no
                // consent.
                this.resultCode = resultCode;
                this.resultData = data;
                CzyApp.instance.setResultCode(resultCode);
                CzyApp.instance.setProjectionIntent(data);
                // On refusal, the one-key switch is unchecked (its listener then broadcasts the
                // stop action), or a started recording is rolled back to the idle UI.
                if (resultCode != Activity.RESULT_OK) {
                    if (floatMode) oneKeySwitch.setChecked(false);
                    else if (recording) {
                        recording = false;
                        recordIcon.setImageResource(R.mipmap.icon_videotv);
                        recordText.setText("开始录屏");
                        timeIcon.setImageResource(R.drawable.time_stop_circle);
                        if (floatSwitch.isChecked()) {
                            initFloatLayout.setVisibility(View.VISIBLE);
                            floatingLayout.setVisibility(View.GONE);
                        }
                        handler.removeCallbacks(timerTask);
                    }
                    break;
                }
                // On consent, the pending request decides which service starts; either way the
                // task then moves to the back.
                if (floatMode)
                    startService(new Intent(getApplicationContext(), FloatOneKeyService.class));
                else startRecordService();
                moveTaskToBack(true);
                break;
            case 2:
                // The permission is checked again, because returning from settings does not say
                // what the user chose.
                if (Settings.canDrawOverlays(this)) showFloatWindow();
                else floatSwitch.setChecked(false);
                break;
        }
    }

    /**
     * Packs the encoder choices into extras for ScreenRecord1Service. It needs initView's encoder
     * callbacks to have filled the name and profile arrays first.
     */
    public final void startRecordService() {
        LogUtil.d("aacCodecInfos: " + audioCodecNames[0]);
        LogUtil.d("bitrateAudio: " + audioBitrate);
        LogUtil.d("samplerateAudio: " + audioSampleRate);
        LogUtil.d("channelCountAudio: " + audioChannels);
        LogUtil.d("profileAudio: " + audioProfile);
        LogUtil.d("avcCodeInfoName: " + videoCodecNames[0]);
        LogUtil.d("profileLevels: " + videoProfileLevels[0]);
        // The order is bitrate (kb/s), sample rate, channels, profile; the array is read by
        // position.
        int[] audioCommons = new int[]{audioBitrate, audioSampleRate, audioChannels, audioProfile};
        LogUtil.d("audioCommons: " + audioCommons[0] + "  1: " + audioCommons[1] + "  2: " + audioCommons[2] + "  3: " + audioCommons[3]);
        Intent in = new Intent(getApplicationContext(), ScreenRecord1Service.class);
        in.putExtra("SCREEN_TYPE", "SCREEN_TYPE_VIDEO");
        in.putExtra("SCREEN_OPEN_VOICE", voiceSwitch.isChecked());
        in.putExtra("SCREEN_AUDIO_CODEINFO", audioCodecNames);
        in.putExtra("SCREEN_AUDIO_COMMONS", audioCommons);
        in.putExtra("SCREEN_VIDEO_CODEINFO", videoCodecNames);
        in.putExtra("SCREEN_VIDEO_PROFILELEVEL", videoProfileLevels);
        // The id carried by the launching intent is passed on unchanged.
        in.putExtra("office_id", getIntent().getStringExtra("office_id"));
        startService(in);
        LogUtil.d("start service Service1");
    }

    /**
     * Writes one debug entry per encoder with its supported types and, where present, its video or
     * audio capabilities.
     */
    public static void logCodecInfos(MediaCodecInfo[] codecInfos, String mime) {
        for (MediaCodecInfo info : codecInfos) {
            StringBuilder strCodec = new StringBuilder(512);
            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
            strCodec.append("Encoder '").append(info.getName()).append('\'')
                    .append("\n  supported : ").append(Arrays.toString(info.getSupportedTypes()));
            MediaCodecInfo.VideoCapabilities videoCaps = capabilities.getVideoCapabilities();
            if (null != videoCaps) {
                strCodec.append("\n  Video capabilities:")
                        .append("\n  Widths: ").append(videoCaps.getSupportedWidths())
                        .append("\n  Heights: ").append(videoCaps.getSupportedHeights())
                        .append("\n  Frame Rates: ").append(videoCaps.getSupportedFrameRates())
                        .append("\n  Bitrate: ").append(videoCaps.getBitrateRange());
                // Profile levels are listed only for AVC.
                if ("video/avc".equals(mime)) {
                    MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
                    strCodec.append("\n  Profile-levels: ");
                    for (MediaCodecInfo.CodecProfileLevel profile : profileLevels) {
                        strCodec.append("\n  ").append(CodecProfileResolver.profileLevelToString(profile));
                    }
                }
                strCodec.append("\n  Color-formats: ");
                for (int c : capabilities.colorFormats) {
                    strCodec.append("\n  ");
                    // The shared colour-format name table is filled on first need by reading the
                    // public COLOR_ fields of CodecCapabilities and mapping each int value to its
                    // field name.
                    if (CodecProfileResolver.colorFormats.size() == 0) {
                        Class cls = MediaCodecInfo.CodecCapabilities.class;
                        for (Field field : cls.getFields()) {
                            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) {
                                String fieldName = field.getName();
                                if (fieldName.startsWith("COLOR_")) {
                                    try {
                                        int colorValue = field.getInt(null);
                                        CodecProfileResolver.colorFormats.put(colorValue, fieldName);
                                    } catch (IllegalAccessException ignored) {
                                    }
                                }
                            }
                        }
                    }
                    // A format found in the table prints by name; any other prints as 0x followed
                    // by its hex value.
                    int index = CodecProfileResolver.colorFormats.indexOfKey(c);
                    strCodec.append(index >= 0 ? CodecProfileResolver.colorFormats.valueAt(index) : ("0x" + Integer.toHexString(c)));
                }
            }
            MediaCodecInfo.AudioCapabilities audioCaps = capabilities.getAudioCapabilities();
            if (null != audioCaps) {
                strCodec.append("\n Audio capabilities:")
                        .append("\n Sample Rates: ").append(Arrays.toString(audioCaps.getSupportedSampleRates()))
                        .append("\n Bit Rates: ").append(audioCaps.getBitrateRange())
                        .append("\n Max channels: ").append(audioCaps.getMaxInputChannelCount());
            }
            LogUtil.d(strCodec.toString());
        }
    }

    /**
     * Keeps the input order, so names[i] belongs to codecInfos[i].
     */
    public static String[] codecNames(MediaCodecInfo[] codecInfos) {
        String[] names = new String[codecInfos.length];
        for (int i = 0; i < codecInfos.length; i++) {
            names[i] = codecInfos[i].getName();
        }
        return names;
    }

    /**
     * Static entry points let the overlay's click listeners reach this instance's methods.
     */
    public static void onToggleRecording(ScreenFloatForensicsActivity activity) {
        activity.toggleRecording();
    }

    public static void postCancelFloat(ScreenFloatForensicsActivity activity, boolean isCalcelFloat) {
        activity.sendCancelFloat(isCalcelFloat);
    }

    @Override
    public void onDestroy() {
        // Stops the timer and removes the overlay so that neither outlives the activity.
        handler.removeCallbacks(timerTask);
        hideFloatWindow();
        super.onDestroy();
    }

    /**
     * Reposts itself before updating, so the count goes on in one-second steps until
     * removeCallbacks. After the third tick, elapsedSeconds is 3 and the timer texts show
     * DataTime's format of 3.
     */
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                handler.postDelayed(timerTask, 1000);
                ++elapsedSeconds;
                String strDuration = DataTime.formatSeconds(elapsedSeconds);
                timerText.setText(strDuration);
                // The overlay timer is updated only while the float switch is on.
                if (floatSwitch.isChecked()) floatTimerText.setText(strDuration);
            }
        }
    };

    /**
     * 悬浮窗口
     */
    public void requestOverlayPermission() {
        // Overlay windows need this permission. Without it, the settings screen opens and
        // onActivityResult with code 2 continues from there.
        if (Settings.canDrawOverlays(this)) {
            showFloatWindow();
        } else {
            ToastManager.getInstance(this).show("当前无权限，请授权", null);
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 2);
        }
    }

    public void showFloatWindow() {
        LogUtil.d("initWindow ... ");
        // The window manager, inflater and view are created once and reused, so a later show
        // re-adds the same floatView.
        if (windowManager == null)
            windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        // Reuses the existing params and resets the position to the right edge, vertically
        // centred, with zero offset.
        layoutParams = applyFloatParams(layoutParams);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.x = 0;
        layoutParams.y = 0;

        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(getApplication());
        if (floatView == null)
            floatView = (LinearLayout) layoutInflater.inflate(R.layout.layout_screen_float, null);

        // The view must be attached before the drag handler calls updateViewLayout on it.
        windowManager.addView(floatView, layoutParams);

        LogUtil.d("initFloating ... ");
        initFloatLayout = floatView.findViewById(R.id.layout_init_float);
        ImageView initFloatIcon = floatView.findViewById(R.id.iv_init_float);
        floatStartLayout = floatView.findViewById(R.id.layout_init_start_float);
        floatStartIcon = floatView.findViewById(R.id.iv_init_start_float);
        initDelIcon = floatView.findViewById(R.id.iv_init_del_float);
        floatingLayout = floatView.findViewById(R.id.layout_floating);
        floatDelIcon = floatView.findViewById(R.id.iv_del_float);
        LinearLayout timeScreenLayout = floatView.findViewById(R.id.layout_time_screen_float);
        ImageView timeScreenIcon = floatView.findViewById(R.id.iv_time_dot_float);
        floatTimerText = floatView.findViewById(R.id.chr_timer_screen_float);
        floatSureIcon = floatView.findViewById(R.id.iv_sure_float);

        // Reopening during a recording shows the recording layout instead of the initial one.
        if (recording) {
            floatingLayout.setVisibility(View.VISIBLE);
            floatStartLayout.setVisibility(View.GONE);
            initFloatLayout.setVisibility(View.GONE);
        }

        // Each button gets a listener that holds this activity; the listeners act through the
        // static helpers and public fields.
        initFloatLayout.setOnClickListener(new ScreenFloatShowStartListener(this));
        floatStartIcon.setOnClickListener(new ScreenFloatStartListener(this));
        initDelIcon.setOnClickListener(new ScreenFloatCloseListener(this));
        floatDelIcon.setOnClickListener(new ScreenFloatDiscardListener(this));
        floatSureIcon.setOnClickListener(new ScreenFloatCancelListener(this));

        // The detector and touch listener are kept across shows; the touch listener feeds every
        // event to the detector.
        if (gestureDetector == null)
            gestureDetector = new GestureDetector(this, new GestureTapListener());
        if (touchListener == null)
            touchListener = new FloatTouchListener();
        floatView.setOnTouchListener(touchListener);
    }

    public void hideFloatWindow() {
        // removeView throws when floatView is not currently attached, for example when this runs
        // from onDestroy after the switch already hid it. The catch turns that into a log line.
        try {
            LogUtil.d("stopFloat ... ");
            if (floatView != null) {
                initFloatLayout.setVisibility(View.VISIBLE);
                floatStartLayout.setVisibility(View.GONE);
                floatingLayout.setVisibility(View.GONE);
                windowManager.removeView(floatView);
            }
        } catch (Exception e) {
            LogUtil.d("not attached to window manager");
        }
    }

    /**
     * Sets the window up as a non-focusable overlay that wraps its content. The window type
     * depends on the Android version, with TYPE_APPLICATION_OVERLAY from Android 8.0 on.
     */
    public WindowManager.LayoutParams applyFloatParams(WindowManager.LayoutParams params) {
        if (params == null) params = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        params.format = 1;
        // Not focusable and not touch-modal, so touches outside the small window still reach
        // whatever lies beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return params;
    }

    /**
     * Drags the overlay by raw screen position and marks whether a gesture was a move, then passes
     * every event on to the gesture detector.
     */
    public class FloatTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                    // Adds the finger's movement since the last event to the window offset; e.g.
                    // raw x going from 500 to 520 adds 20 to layoutParams.x.
                    layoutParams.x = layoutParams.x + (rawX - lastRawX);
                    layoutParams.y = layoutParams.y + (rawY - lastRawY);
                    if (floatView != null)
                        windowManager.updateViewLayout(floatView, layoutParams);
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                    // Counts as a tap only when the up point equals the down point after
                    // truncation to whole pixels; any difference sets moved.
                    if (Math.abs(downX - upX) < 1 && Math.abs(downY - upY) < 1) {
                        //click event
                    } else {
                        moved = true;
                        //move event
                    }
                    break;
                default:
                    break;
            }
            // The detector's answer becomes this listener's return value, so the event is consumed
            // only when the detector handles it.
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * A confirmed tap is logged only when the gesture did not end in a drag.
     */
    public class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!moved) {
                System.out.println("onclick");
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Brings MainActivity up from the given activity, with FLAG_ACTIVITY_NEW_TASK on the launch
     * intent.
     */
    public void rouseMainApp(Activity activity) {
        LogUtil.e("--------rouseApp---" + PreferenceUtils.getIcon_path(this));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName cn = new ComponentName(activity.getPackageName(), MainActivity.class.getName());
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The message goes to the handler held in ScreenRecord1Service.messageHandler, so that field
     * must be set before this call. The flag travels in the bundle under IS_CALCEL_FLOAT.
     */
    public final void sendCancelFloat(boolean isCalcelFloat) {
        Message message = ScreenRecord1Service.messageHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_CALCEL_FLOAT", isCalcelFloat);
        message.setData(bundle);
        message.sendToTarget();
    }

    // 恢复到未录屏状态，keepFloatSwitch 为 false 时同时关闭悬浮窗开关
    public static void resetRecording(ScreenFloatForensicsActivity activity, boolean keepFloatSwitch) {
        // Touches the overlay sub-layouts directly, so showFloatWindow must have looked them up
        // first. Unchecking the float switch here removes the overlay through the switch's
        // listener.
        activity.recording = false;
        recordIcon.setImageResource(R.mipmap.icon_videotv);
        recordText.setText("开始录屏");
        timeIcon.setImageResource(R.drawable.time_stop_circle);
        if (!keepFloatSwitch) {
            floatSwitch.setChecked(false);
        }
        activity.initFloatLayout.setVisibility(View.VISIBLE);
        activity.floatStartLayout.setVisibility(View.GONE);
        activity.floatingLayout.setVisibility(View.GONE);
        activity.handler.removeCallbacks(activity.timerTask);
    }

}
