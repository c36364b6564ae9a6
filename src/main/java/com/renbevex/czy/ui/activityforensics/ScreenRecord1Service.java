/*
 * Runs a screen recording as a foreground service and hands the finished video to the forensics
 * screen. onCreate posts the ongoing notification. onStartCommand reads codec and audio settings
 * from the intent, gets a MediaProjection from the projection data held by CzyApp, picks an unused
 * .mp4 path and builds the video and audio configs. It then starts a Recorder on its own handler
 * thread and registers the stop receiver. stopRecorder undoes this: it clears the notifications,
 * quits the recorder and unregisters the receiver, then opens ForensicsActivity unless the static
 * cancelFloat flag set through messageHandler says not to.
 */
package com.renbevex.czy.ui.activityforensics;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.renbevex.czy.util.DataTime;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.yasea.system.CzyApp;
import com.norlalin.easy.R;

import app.forensics.AudioConfig;
import app.forensics.CodecProfileResolver;
import app.forensics.Recorder;
import app.forensics.RecorderCallback;
import app.forensics.ScreenRecordNotification;
import app.forensics.VideoConfig;
import app.toast.ToastManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenRecord1Service extends Service {

    // video size: at most 1080 wide
    private static final int WIDTH_LIMIT = 1080;
    /**
     * Paired with WIDTH_LIMIT: once the even-adjusted width reaches 1080 the size becomes exactly
     * 1080x1920 whatever the screen's aspect ratio, so 1440x3120 records as 1080x1920.
     */
    private static final int HEIGHT_LIMIT = 1920;

    /**
     * 屏幕录制存放路径
     */
    public static String savePath;

    /**
     * Audio is configured only when this is true and the first audio codec name is non-null.
     */
    public boolean openVoice = false;
    public String[] audioCodecInfo;
    public String[] videoCodecInfo;
    public String screenType;
    public String recordDir;
    public String[] videoProfileLevels;
    public int[] audioCommon;
    /**
     * audioBitRate is kept in bits per second, so an incoming 128 becomes 128000.
     */
    public int audioSampleRate, audioChannelCount, audioBitRate, audioProfile;
    public VideoConfig videoConfig;
    public AudioConfig audioConfig;

    public MediaProjectionManager projectionManager;

    // Recorder管理器
    public Recorder screenRecorder;

    /**
     * Static and overwritten from CzyApp on each start that has no projection yet; together with
     * resultCode it is passed to getMediaProjection.
     */
    public static Intent projectionData;
    public static int resultCode;


    // 通知栏管理器
    public ScreenRecordNotification notifier;

    /**
     * Read by stopRecorder; when true, stopping does not open ForensicsActivity. Only
     * messageHandler sets it.
     */
    public static boolean cancelFloat;//是否关闭悬浮窗

    public String officeId;

    /**
     * Messages must carry the boolean under "IS_CALCEL_FLOAT" in their data Bundle; a missing key
     * reads as false. Returning false lets the Handler's own handleMessage run afterwards as well.
     */
    public static Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("ScreenRecord1Service_handler", "msg: " + msg.getData().getBoolean("IS_CALCEL_FLOAT"));
            cancelFloat = msg.getData().getBoolean("IS_CALCEL_FLOAT");
            return false;
        }
    });

    /**
     * Static entry point for code that holds a service reference; it does the same work as a stop
     * broadcast.
     */
    public static void requestStop(ScreenRecord1Service service) {
        service.stopRecorder();
    }

    public static ScreenRecordNotification getNotifier(ScreenRecord1Service service) {
        return service.notifier;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only by start intents and the stop
        // broadcast.
        return null;
    }


    public MediaProjection mediaProjection;

    @Override
    public void onCreate() {
        super.onCreate();
        // Constructing the helper registers the "Screen" channel on API 26+ before the
        // notification uses it. Its builder is always null on a new helper, so a fresh builder is
        // made each time.
        NotificationHelper helper = new NotificationHelper(getApplicationContext());
        if (helper.builder == null) {
            Notification.Builder builder = new Notification.Builder(helper)
                    .setContentTitle("录屏取证")
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher);
            if (Build.VERSION.SDK_INT >= 26) {
                // The channel id is required from API 26, and the chronometer counts up from the
                // setWhen time.
                builder.setChannelId("Screen").setUsesChronometer(true);
            }
            helper.builder = builder;
        }
        // The service is promoted to the foreground under id 1203 before any recording starts.
        startForeground(1203, helper.builder.setContentText("录屏取证").build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("ScreenRecord1Service", "onDestroy ... ");

        // 销毁录制和通知栏
        if (screenRecorder != null) {
            // Stopping here also opens the forensics screen unless cancelFloat is set, exactly as
            // a normal stop does.
            stopRecorder();
        }
    }

    /**
     * A null intent stops the service. Otherwise the intent's SCREEN_AUDIO_COMMONS must hold at
     * least 4 ints in the order bit rate (Kb/s), sample rate, channel count, profile.
     * SCREEN_VIDEO_CODEINFO, SCREEN_AUDIO_CODEINFO and SCREEN_VIDEO_PROFILELEVEL each need at least
     * one element.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system redelivers a null intent when it restarts the service after killing it. No
        // projection settings exist then, so the service stops itself and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        screenType = intent.getStringExtra("SCREEN_TYPE");
        officeId = intent.getStringExtra("office_id");

        LogUtil.d("ScreenRecord1Service", "screenType: " + screenType);
        openVoice = intent.getBooleanExtra("SCREEN_OPEN_VOICE", false);
        LogUtil.d("ScreenRecord1Service", "isOpenVoice: " + openVoice);
        audioCodecInfo = intent.getStringArrayExtra("SCREEN_AUDIO_CODEINFO");
        audioCommon = intent.getIntArrayExtra("SCREEN_AUDIO_COMMONS");
        // Indexes audioCommon straight away, so the SCREEN_AUDIO_COMMONS extra must be present.
        LogUtil.d("ScreenRecord1Service", "audioCommon: " + audioCommon[0]);
        videoCodecInfo = intent.getStringArrayExtra("SCREEN_VIDEO_CODEINFO");
        videoProfileLevels = intent.getStringArrayExtra("SCREEN_VIDEO_PROFILELEVEL");

        // ScreenFloatForensicsActivity sends the bit rate first, in Kb/s.
        audioSampleRate = audioCommon[1];
        audioChannelCount = audioCommon[2];
        audioBitRate = audioCommon[0] * 1000;
        audioProfile = audioCommon[3];

        new FileUtils();


        /**
         * 1.获取projectionManager
         */
        projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        notifier = new ScreenRecordNotification(this);
        // mediaProjection is an instance field, so a later start on the same running service
        // reuses the projection. On the first start it is still null and is built from CzyApp's
        // data.
        if (mediaProjection != null) {
            LogUtil.d("ScreenRecord1Service", "want to display virtual");
        } else {
            projectionData = CzyApp.instance.getProjectionIntent();
            resultCode = CzyApp.instance.getResultCode();
            projectionManager = CzyApp.instance.getProjectionManager();
            //再次判断一下，防止mediaProjection为null导致下面的执行出现空指针异常
            if (mediaProjection == null) {
                LogUtil.d("ScreenRecord1Service", "media projection is null");
                // If the manager or the projection data is missing, mediaProjection stays null.
                if (projectionManager != null && projectionData != null)
                    mediaProjection = projectionManager.getMediaProjection(resultCode, projectionData);
            }
            LogUtil.d("ScreenRecord1Service", "mMediaProjection defined");
        }

        // The path has the form <external storage>/<app_name>/<username>/<screenFile>/.
        savePath = Environment.getExternalStorageDirectory().toString() + "/" + getString(net.ossrs.yasea.R.string.app_name) + "/" +
                PreferenceUtils.getUsername(this) + "/" + getString(R.string.screenFile) + "/";
        // recordDir keeps only the folder, while savePath gets the file name appended below.
        recordDir = this.savePath;
        File fileFolder = new File(recordDir);
        //文件夹判断
        boolean flag = true;
        // flag becomes false only if the folder is missing and mkdirs fails; then nothing is
        // recorded.
        if (!fileFolder.exists()) {
            flag = fileFolder.mkdirs();
        }

        if (flag) {
            // DataTime supplies the timestamp, and an empty result falls back to the device clock
            // in the same pattern. Either way the name is "Screen_" plus 14 digits plus ".mp4".
            String recordName = DataTime.getCurrentTime(ScreenRecord1Service.this, "yyyyMMddHHmmss");
            if (TextUtils.isEmpty(recordName)) {
                recordName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            }
            recordName = "Screen_" + recordName;
            savePath += recordName;
            savePath += ".mp4";

            new FileUtils();
            // Loops until a free name is found. Because ".mp4" is appended to whatever
            // getCopyNameFromOriginal returns, that name must come without an extension.
            while (FileUtils.fileIsExists(savePath)) {
                recordName = FileUtils.getCopyNameFromOriginal(savePath);
                savePath = recordDir + recordName;
                savePath += ".mp4";
            }

            String tempFile = savePath;
            Uri uri = Uri.fromFile(new File(tempFile));

            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", new File(tempFile));//通过FileProvider创建一个content类型的Uri
            }


            //这里是设置录屏的参数，有没有视频的宽高以及码率，帧率，所有的视频录制参数都在这里配置
            String videoCodec = videoCodecInfo[0];
            VideoConfig video;
            if (videoCodec == null) {
                video = null;
            } else {
                // Uses the screen's pixel size, rounded down to even numbers; for example,
                // 1081x2339 becomes 1080x2338, which the limit then turns into 1080x1920.
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // keep both sides even
                if (width % 2 != 0) {
                    width--;
                }
                if (height % 2 != 0) {
                    height--;
                }
                if (width >= WIDTH_LIMIT) {
                    width = WIDTH_LIMIT;
                    height = HEIGHT_LIMIT;
                }
                // Only the first entry of the profile-level array is used, converted by
                // CodecProfileResolver.
                MediaCodecInfo.CodecProfileLevel profileLevel = CodecProfileResolver.toProfileLevel(videoProfileLevels[0]);
                video = new VideoConfig(
                        width,
                        height,
                        25000000,
                        15,
                        1,
                        videoCodec,
                        "video/avc",
                        profileLevel);
            }
            // videoConfig is null only when the first video codec name is null.
            this.videoConfig = video;

            String audioCodec;
            // Without voice, or with a null codec name, audioConfig is null and the Recorder gets
            // no audio settings.
            if (openVoice && (audioCodec = audioCodecInfo[0]) != null) {
                this.audioConfig = new AudioConfig(
                        audioCodec,
                        "audio/mp4a-latm",
                        ScreenRecord1Service.this.audioSampleRate,
                        ScreenRecord1Service.this.audioChannelCount,
                        ScreenRecord1Service.this.audioBitRate,
                        ScreenRecord1Service.this.audioProfile);
            } else {
                this.audioConfig = null;
            }

            // Without a video config nothing is recorded: the user sees a toast, the projection is
            // stopped, and no receiver is registered.
            if (this.videoConfig == null) {
                ToastManager.getInstance(ScreenRecord1Service.this).show("Create ScreenRecorder failure", null);
                mediaProjection.stop();
                return super.onStartCommand(intent, flags, startId);
            }

            final File file = new File(ScreenRecord1Service.this.savePath);
            LogUtil.d("ScreenRecord1Service", "Create recorder with :" + ScreenRecord1Service.this.videoConfig + " \n " + ScreenRecord1Service.this.audioConfig + "\n " + file);

            Recorder recorder = new Recorder(ScreenRecord1Service.this.videoConfig,
                    ScreenRecord1Service.this.audioConfig,
                    1,
                    ScreenRecord1Service.this.mediaProjection,
                    file.getAbsolutePath());
            // The callback receives this service and the output file.
            recorder.callback = new RecorderCallback(ScreenRecord1Service.this, file);
            ScreenRecord1Service.this.screenRecorder = recorder;

            if (ScreenRecord1Service.this.screenRecorder != null) {
                Recorder started = ScreenRecord1Service.this.screenRecorder;
                // A Recorder whose worker thread already exists throws, so each Recorder can be
                // started only once.
                if (started.workerThread != null) {
                    throw new IllegalStateException();
                }
                // recording runs on its own handler thread
                started.workerThread = new HandlerThread("ScreenRecorder");
                started.workerThread.start();
                // The handler is bound to the worker's looper, so message 0 and the recording work
                // it triggers run off the main thread.
                started.handler = started.new RecorderHandler(started.workerThread.getLooper());
                started.handler.sendEmptyMessage(0);
                // Stop is requested by broadcasting com.renbevex.czy.action.stop. It is registered
                // only after a recorder starts and is unregistered in stopRecorder.
                ScreenRecord1Service.this.registerReceiver(ScreenRecord1Service.this.stopReceiver, new IntentFilter("com.renbevex.czy.action.stop"));
            }
            // Stores the output path in preferences through saveIconPath.
            PreferenceUtils.saveIconPath(this, this.savePath);

        } else {
            // Reached only when the folder could not be created; an existing recorder is stopped.
            if (screenRecorder != null) {
                stopRecorder();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * A ContextWrapper that Notification.Builder can be built from; on API 26+ its constructor
     * creates the low-importance, badge-free "Screen" channel.
     */
    public class NotificationHelper extends ContextWrapper {

        public Notification.Builder builder;
        public NotificationManager notificationManager;

        @TargetApi(Build.VERSION_CODES.O)
        public NotificationHelper(Context base) {
            super(base);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel("Screen",
                        "Screen Notifications", NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notificationManager.createNotificationChannel(channel);

            }
        }
    }

    /**
     * Handles the stop broadcast: it stops recording, shows the saved path and tries to open the
     * file in a viewer.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The path must be read before stopRecorder, which sets screenRecorder to null.
            final File file = new File(screenRecorder.savedPath);
            if ("com.renbevex.czy.action.stop".equals(intent.getAction())) {
                stopRecorder();
            }
            ToastManager.getInstance(ScreenRecord1Service.this).show("Recorder stopped!\n Saved file " + file, null);
            StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
            try {
                // disable detecting FileUriExposure on public file
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Intent view = new Intent(Intent.ACTION_VIEW);

                view.addCategory(Intent.CATEGORY_DEFAULT);

                view.setDataAndType(Uri.fromFile(file), "video/avc");
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app can view the file, the error is ignored and only the toast remains.
                try {
                    startActivity(view);
                } catch (ActivityNotFoundException ignored) {

                }
            } finally {
                StrictMode.setVmPolicy(vmPolicy);
            }
        }
    };

    /**
     * 停止屏幕录制
     */
    public final void stopRecorder() {
        try {
            LogUtil.d("ScreenRecord1Service", "stopRecorder ... ");
            // The early return makes repeated calls, such as onDestroy after a broadcast stop, do
            // nothing, so unregisterReceiver runs once for each registration.
            if (screenRecorder == null) return;
            // Resets the notifier's cached state and cancels every notification posted through its
            // manager.
            notifier.lastUpdateTime = 0L;
            notifier.builder = null;
            notifier.stopAction = null;
            notifier.getNotificationManager().cancelAll();
            if (screenRecorder != null) screenRecorder.quit();
            screenRecorder = null;
            unregisterReceiver(stopReceiver);

            //开启取证界面
            LogUtil.d("ScreenRecord1Service", "isCancelFloat: " + cancelFloat);
            if (!cancelFloat) {
                LogUtil.d("ScreenRecord1Service", "启动取证界面");
                Intent intent = new Intent(this, ForensicsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("FORENSICS_TYPE", "SCREEN_FORENSICS");
                // savePath is static and holds the final, unique file path chosen in
                // onStartCommand.
                intent.putExtra("FILE_PATH", savePath);
                intent.putExtra("office_id", officeId);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception during shutdown is only logged, so later steps in the try block may be
            // skipped.
            LogUtil.d("ScreenRecord1Service", "stopRecorder e: " + e.toString());
        }
    }
}
