/*
 * Holds one shared set-up for face liveness detection: it builds the CwLiveConfig from
 * WiiAuthSettings, keeps the licence in LansaTec/WZ_cloud_walk.lic under the app's documents
 * directory, and turns the detection callbacks into a single call on the ResultCallback.
 * loadLicense creates the config if needed and sets the licence from a pool thread. Cancel and
 * failure are posted to the main thread as onError, and a 718 failure also restores the licence
 * from backup. A usable success backs the licence up and hands the face to ImageCompressRunnable
 * on the pool. Every delivery clears listener, so a caller sets it again before each detection.
 */
package cn.obdavio.sdk.wiiauth.util.blecard;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.a.ResultCallback;
import cn.obdavio.sdk.wiiauth.util.FileUtils2;
import cn.obdavio.sdk.wiiauth.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class LivenessManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public volatile static LivenessManager instance = null;
    /**
     * 工作线程池
     */
    public final ExecutorService executor;
    /**
     * 主线程Handler
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 结果回调监听
     */
    public ResultCallback listener;


    /**
     * Volatile because it is written on the caller's thread and read by pool tasks that set the
     * licence.
     */
    public volatile CwLiveConfig config;

    /**
     * Counts 718 licence failures since the last resetCounters.
     */
    public static int attemptCount = 0;

    public static void resetCounters() {
        attemptCount = 0;
        lastBackupTime = 0;
    }

    public static long lastBackupTime = 0;

    public static LivenessManager getInstance() {
        if (null == instance) {
            synchronized (LivenessManager.class) {
                if (null == instance) {
                    instance = new LivenessManager();
                }
            }
        }
        return instance;
    }

    public LivenessManager() {
        // Core 2, at most 10 threads, and a SynchronousQueue that holds nothing: a task runs at
        // once on a free or new thread, and when all 10 are busy AbortPolicy throws
        // RejectedExecutionException to the caller. Zero keep-alive lets threads above the core 2
        // end as soon as they are idle.
        executor = new ThreadPoolExecutor(2, 10, 0L,
                TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named LansaTec #1, #2 and so on.
                return new Thread(r, "LansaTec #" + threadCounter.getAndIncrement());
            }
        }, new ThreadPoolExecutor.AbortPolicy());

        // Action codes passed to the config; actionCount is taken from settings for the front
        // camera and is 0 for the rear.
        this.actionList = new ArrayList<>(4);
        actionList.add(2);
        actionList.add(4);
        actionList.add(16);
        actionList.add(8);

    }

    public final List<Integer> actionList;

    /**
     * Rebuilds config from the current WiiAuthSettings and installs callbacks whose deliveries to
     * listener all happen on the main thread.
     */
    public final void buildConfig() {
        config = new CwLiveConfig()
                .facing(WiiAuthSettings.isCameraFront() ? 1 : 0)          //摄像头指定 0为后置 1为前置
                .hackMode(2)        //防攻击模式指定
                .actionList(actionList)            //动作指定
                .actionCount(WiiAuthSettings.isCameraFront() ? WiiAuthSettings.getLvdtCount() : 0)       //指定动作数量
                .randomAction(true)       //设置是否随机选择动作
                .prepareStageTimeout(WiiAuthSettings.getLiveType())    //设置初始阶段超时时间
                .actionStageTimeout(WiiAuthSettings.getLiveType())     //设置动作阶段超时时间
                .playSound(WiiAuthSettings.isPlaySound()) //设置是否语音提示
                .showSuccessResultPage(false)   //设置是否显示结果页面
                .showFailResultPage(false)
                .showReadyPage(true)      //设置是否显示就绪页面
                .returnActionPic(false)   //设置是否返回动作图片
                .saveLogoPath(WiiAuthSettings.isLvdtLogFileMode() ? String.valueOf(SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)) + File.separator + "LansaTec" + File.separator + "DebugImage" + File.separator + "Liveness" : "")
                .bottomTipsString("您正在使用人脸识别")   //底部状态条文字编辑
                .checkRuntimeEnvironment(true, !WiiAuthSettings.isNotSafetyCheck())    //设置是否开启模拟器检测 是否开启rootcheck
                .frontDetectCallback(new FrontDetectCallback() {
                    @Override
                    public void onLivenessCancel(final int i) {
                        // Cancel reports the library's code with no message.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != listener) {
                                    Logger.d("zca", "mDetectListener.onLivenessCancel: " + i);
                                    listener.onError(i, null);
                                    listener = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onLivenessFail(final ErrorInfo errorInfo) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 30000 is only logged as a possible rooted or emulated device; it
                                // is still passed on below.
                                if (errorInfo.getErrorCode() == 30000) {
                                    Logger.d("LansaTec 此设备可能为Root设备或模拟器设备");
                                } else if (errorInfo.getErrorCode() == 718) {
                                    // A 718 failure bumps the counter and schedules a copy of the
                                    // backed-up licence back into place and into config; this
                                    // result is still reported as an error.
                                    attemptCount++;
                                    restoreLicense();
                                }

                                if (null != listener) {
                                    Logger.d("zca", "mDetectListener.onLivenessFail: " + errorInfo.getErrorCode());
                                    listener.onError(errorInfo.getErrorCode(), CwLiveCode.getMessageByCode(errorInfo.getErrorCode()));
                                    listener = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onLivenessSuccess(final LiveInfo liveInfo) {
                        // Success needs non-empty best-face bytes and hack params; anything less
                        // is reported like an empty compression, error -2 with face result 2.
                        if (liveInfo == null || liveInfo.getClipedBestFace() == null || liveInfo.getClipedBestFace().length == 0
                                || TextUtils.isEmpty(liveInfo.getHackParams())) {
                            Builder.setFaceResult(SdkContext.context, 2);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onError(-2, null);
                                        listener = null;
                                    }

                                }
                            });
                            return;
                        }
                        // Backup and compression are separate pool tasks and may run at the same
                        // time.
                        backupLicense();
                        compressAndSubmit(liveInfo.getClipedBestFace(), liveInfo.getHackParams());
                    }
                });
    }

    /**
     * Does nothing for an empty licence; otherwise a pool task writes it to the licence file and
     * sets it on config, falling back to the file's existing contents if the write fails.
     */
    public final void loadLicense(final String licence) {
        if (TextUtils.isEmpty(licence)) {
            return;
        }

        // The config must exist before the task runs, since the task calls licence on it.
        if (config == null) {
            buildConfig();
        }


        // A saturated pool makes submit throw RejectedExecutionException here.
        Future<Boolean> future = executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (FileUtils2.writeStringToFile(licence, SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec", "WZ_cloud_walk.lic")) {
                    config.licence(licence);
                } else {
                    String externalData = SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec" + File.separator + "WZ_cloud_walk.lic";
                    String licenceString = FileUtils2.readFileToString(externalData);
                    config.licence(licenceString);
                }


                return true;
            }
        });
        try {
            // Blocks the caller for up to 2 seconds; a timeout only prints the exception, and the
            // task is not cancelled, so it may still set the licence afterwards.
            boolean result = future.get(2, TimeUnit.SECONDS);
            if (result) {
                System.out.println("任务执行成功");
            } else {
                System.out.println("执行超时");
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result reaches listener later through ImageCompressRunnable, not from this call.
     */
    private void compressAndSubmit(final byte[] bestFaces, final String hackParams) {
        executor.execute(new ImageCompressRunnable(LivenessManager.this, hackParams, bestFaces));
    }


    private void backupLicense() {
        executor.execute(new LicenceBackupRunnable(LivenessManager.this));
    }

    private void restoreLicense() {
        executor.execute(new LicenceRestoreRunnable(LivenessManager.this));
    }

}
