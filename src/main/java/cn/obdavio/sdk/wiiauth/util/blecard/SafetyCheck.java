/*
 * Runs a device and app environment check on background threads and reports the outcome once to a
 * registered SafetyCallback. startCheck hands checkSafety to the executor, and checkSafety submits
 * the Callable from createCheckTask to the same executor, waiting at most two seconds for it. The
 * task returns or throws a RecognizeResult, where code 0 means pass, and stops at the first
 * failing test. The tests run in order: resources, debugging, root, hook frameworks, emulator
 * traits and duplicate installs. checkSafety turns the result, a timeout or an exception into
 * onSafe or onUnsafe and then clears listener, so a listener must be set before each check.
 */
package cn.obdavio.sdk.wiiauth.util.blecard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Debug;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.util.JManager;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.util.RecognizeResult;

import app.system.EnvironmentChecker;
import app.system.PropertyReader;
import app.system.Reserved;
import app.system.ShellUtils;
import app.system.Status;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WiiAuth SDK安全检测
 */
public final class SafetyCheck {

    /**
     * Core size 1, up to 10 threads and a SynchronousQueue that holds nothing. Each task needs an
     * idle or new thread, and an eleventh concurrent task is refused by AbortPolicy with
     * RejectedExecutionException. One check occupies two threads: the one running checkSafety and
     * the one running the task it waits on.
     */
    public final ExecutorService executor;
    /**
     * Read and set to null by checkSafety on a worker thread, so the callback runs there and the
     * field is cleared after each callback.
     */
    public SafetyCallback listener;

    public SafetyCheck() {
        ThreadFactory factory = new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Thread names are numbered from 1 in creation order.
                return new Thread(runnable, "SafetyCheck #" + counter.getAndIncrement());
            }
        };
        executor = new ThreadPoolExecutor(1, 10, 0L, TimeUnit.MILLISECONDS,
                new SynchronousQueue<Runnable>(), factory, new ThreadPoolExecutor.AbortPolicy());
    }

    public interface SafetyCallback {
        /**
         * 安全
         */
        @WorkerThread
        void onSafe();

        /**
         * 非安全
         */
        @WorkerThread
        void onUnsafe(String errorMessage);
    }

    /**
     * Returns at once, and both the work and the callback happen on an executor thread. If execute
     * is refused, RejectedExecutionException is thrown to the caller.
     */
    public final void startCheck() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                checkSafety(SafetyCheck.this);
            }
        });
    }

    /**
     * Blocks its own thread while the task runs on a second executor thread. Success needs a
     * non-null result with code 0, and every other path ends in onUnsafe with a message.
     */
    public static void checkSafety(SafetyCheck safetyCheck) {
        RecognizeResult result = null;
        String messageOnFailed = null;
        try {
            // A RecognizeResult thrown by the task arrives wrapped in an ExecutionException. A
            // task still running after 2000 ms gives a TimeoutException here, since get does not
            // cancel it.
            result = safetyCheck.executor.submit(safetyCheck.createCheckTask()).get(2000L, TimeUnit.MILLISECONDS);
            // A returned result, such as the code 110 from a failed resource check, carries its
            // own message.
            if (result != null) {
                messageOnFailed = result.getMessage();
            } else {
                messageOnFailed = "安全检测启动失败(0x19)";
            }
        } catch (Exception e) {
            // Timeouts and exceptions without a message get the fixed start-failure text.
            if (TextUtils.isEmpty(e.getMessage()) || e instanceof TimeoutException) {
                messageOnFailed = "安全检测启动失败(0x18)";
            } else {
                // An ExecutionException message is the cause's toString, "ClassName: message", so
                // the piece after the first ": " is the text of the thrown error. For example,
                // IllegalArgumentException("context must not be null") from isSuspectedEmulator
                // becomes "context must not be null". If that text itself contains ": ", only the
                // piece up to it is kept.
                String[] parts = e.getMessage().split(": ");
                messageOnFailed = parts.length > 1 ? parts[1] : e.getMessage();
            }
        } finally {
            // A thrown RecognizeResult leaves result null, so any throw from the task reports
            // unsafe. Nulling listener after the call means a later check notifies nobody until a
            // new listener is set.
            if (result != null && result.code == 0) {
                SafetyCallback callback = safetyCheck.listener;
                if (callback != null) {
                    callback.onSafe();
                    safetyCheck.listener = null;
                }
            } else {
                Logger.debug("checkSafetyRunnable: " + messageOnFailed);
                SafetyCallback callback = safetyCheck.listener;
                if (callback != null) {
                    callback.onUnsafe(messageOnFailed);
                    safetyCheck.listener = null;
                }
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first used, and class initialization
     * makes that happen once.
     */
    public static final class InstanceHolder {
        public static final SafetyCheck INSTANCE = new SafetyCheck();

        public static SafetyCheck getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Each call builds a new Callable. RecognizeResult serves as both the return value and the
     * thrown error, and the first failing test ends the task.
     */
    public final Callable<RecognizeResult> createCheckTask() {
        return new Callable<RecognizeResult>() {
            @Override
            public RecognizeResult call() throws RecognizeResult {
                Logger.info("checkStart thread: " + Thread.currentThread().getName());
                // This failure is returned rather than thrown, so checkSafety receives it as
                // result and reports its message.
                if (!JManager.getInstance().checkResources()) {
                    return new RecognizeResult(110, "资源校验失败（0x11）");
                }
                final Context context = SdkContext.context;
                //检测是否处于调试状态
                if (!WiiAuthSettings.isDebugMode()) {
                    Reserved reserved = Reserved.Holder.instance;
                    //1、读取ApplicationInfo中的FLAG_DEBUGGABLE位，不为0则应用可调试
                    if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        Logger.debug("root 11111");
                        throw new RecognizeResult(110, "不安全的环境（0x15）");
                    }
                    reserved = Reserved.Holder.instance;
                    //2、调试器是否连接
                    if (Debug.isDebuggerConnected()) {
                        Logger.debug("root 22222");
                        throw new RecognizeResult(110, "不安全的环境（0x15）");
                    }
                    reserved = Reserved.Holder.instance;
                    //3、通过读取/proc/xxx/status文件中的TracerPid字段值判断是否处于被跟踪状态
                    boolean traced = false;
                    try {
                        // Example: a status line "TracerPid:\t0" yields "0" once the text after
                        // the colon is trimmed, so traced stays false; a non-zero pid means a
                        // tracer is attached.
                        BufferedReader reader = new BufferedReader(new FileReader("/proc/"
                                + android.os.Process.myPid() + "/status"));
                        String tracerPid = "";
                        String line;
                        do {
                            line = reader.readLine();
                            if (line.contains("TracerPid")) {
                                tracerPid = line.substring(line.indexOf(":") + 1).trim();
                                break;
                            }
                        } while (!TextUtils.isEmpty(line));
                        reader.close();
                        traced = !"0".equals(tracerPid);
                    } catch (Exception e) {
                        // 读取失败时视为未被跟踪
                    }
                    if (traced) {
                        throw new RecognizeResult(110, "不安全的环境（0x15）");
                    }
                }
                // The root, hook, emulator and duplicate-install tests run whether or not debug
                // mode is on.
                Reserved reserved = Reserved.Holder.instance;
                ShellUtils shellUtils = ShellUtils.Holder.instance;
                //检测设备是否被Root
                //1、ro.secure为0
                String secure = ShellUtils.getSystemProperty("ro.secure");
                if (secure != null && "0".equals(secure)) {
                    Logger.debug("isRoot 111111111");
                    throw new RecognizeResult(110, "不安全的设备（0x12）");
                }
                //2、检查su的安装路径
                String[] paths = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                        "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
                // Only existence is tested, and any one listed path flags the device.
                for (String path : paths) {
                    if (new File(path).exists()) {
                        Logger.debug("isRoot 22222222");
                        throw new RecognizeResult(110, "不安全的设备（0x12）");
                    }
                }
                reserved = Reserved.Holder.instance;
                //检测是否使用了Xposed（框架拦截检测）
                // 方法一：XposedBridge的disableHooks
                boolean disableHooks;
                try {
                    // This needs XposedBridge to be loadable through the system class loader with
                    // a disableHooks field. If it is, the field is set to true and the device is
                    // reported. Each of the three caught exceptions counts as the framework being
                    // absent, and other exception types end the task.
                    Field field = ClassLoader.getSystemClassLoader()
                            .loadClass("de.robv.android.xposed.XposedBridge").getDeclaredField("disableHooks");
                    field.setAccessible(true);
                    field.set(null, Boolean.TRUE);
                    disableHooks = true;
                } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
                    disableHooks = false;
                }
                if (disableHooks) {
                    throw new RecognizeResult(110, "不安全的设备（0x13）");
                }
                reserved = Reserved.Holder.instance;
                // 方法二：找寻Xposed可疑第三方框架
                boolean maybe3rdFlames = false;
                // Each probe loads a class and instantiates it. A missing class is passed over,
                // while a class that loads but cannot be instantiated throws the 0x13 result.
                try {
                    ClassLoader.getSystemClassLoader().loadClass("com.saurik.substrate").newInstance();
                    maybe3rdFlames = true;
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RecognizeResult(110, "不安全的设备（0x13）");
                } catch (ClassNotFoundException e) {
                    // 类不存在
                }
                try {
                    ClassLoader.getSystemClassLoader().loadClass("io.va.exposed").newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RecognizeResult(110, "不安全的设备（0x13）");
                } catch (ClassNotFoundException e) {
                    maybe3rdFlames = false;
                }
                try {
                    ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers")
                            .newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RecognizeResult(110, "不安全的设备（0x13）");
                } catch (ClassNotFoundException e) {
                    maybe3rdFlames = false;
                }
                try {
                    ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge")
                            .newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RecognizeResult(110, "不安全的设备（0x13）");
                } catch (ClassNotFoundException e) {
                    maybe3rdFlames = false;
                }
                // The stack scan runs only when maybe3rdFlames ends up false after the probes
                // above.
                if (!maybe3rdFlames) {
                    reserved = Reserved.Holder.instance;
                    // 方法三：通过异常堆栈判断是否使用Hook框架
                    try {
                        // Throwing and catching here captures the current call stack, so any frame
                        // from a listed hook class shows this code is being called through a hook.
                        throw new Exception("gg");
                    } catch (Exception e) {
                        for (StackTraceElement element : e.getStackTrace()) {
                            if (element.getClassName().contains("de.robv.android.xposed.XposedBridge")
                                    || element.getClassName().contains("de.robv.android.xposed.XposedHelpers")
                                    || element.getClassName().contains("com.saurik.substrate")
                                    || element.getClassName().contains("io.va.exposed")) {
                                throw new RecognizeResult(110, "不安全的设备（0x13）");
                            }
                        }
                    }
                }
                // The emulator test needs a non-null context. A null one throws
                // IllegalArgumentException, which checkSafety reports through its message text.
                if (isSuspectedEmulator(SdkContext.context)) {
                    throw new RecognizeResult(110, "不安全的设备（0x14）");
                }
                // With this setting on, the task passes here and skips the duplicate-install test
                // below.
                if (WiiAuthSettings.isNotSafetyCheck()) {
                    //不做多开检测
                    return new RecognizeResult(0, null);
                }
                EnvironmentChecker.getInstance().checkEnvironment(SdkContext.context);
                EnvironmentChecker.getInstance();
                //检测应用是否被多开
                final Context appContext = SdkContext.context;
                // A null context skips the duplicate-install test, and the task passes.
                if (appContext != null) {
                    String packageName = appContext.getPackageName();
                    int count = 0;
                    // Counts installed packages whose name equals this app's, and more than one
                    // match fails the check.
                    for (PackageInfo packageInfo : appContext.getPackageManager().getInstalledPackages(0)) {
                        if (packageName.equals(packageInfo.packageName)) {
                            count++;
                        }
                    }
                    if (count > 1) {
                        throw new RecognizeResult(110, "不安全的环境（0x16）");
                    }
                }
                return new RecognizeResult(0, null);
            }
        };
    }

    /**
     * 根据系统属性和硬件特征累计可疑项，达到3项及以上视为模拟器。
     * 任一属性命中明确的模拟器特征时直接结束检测并返回true。
     */
    private static boolean isSuspectedEmulator(Context context) {
        PropertyReader propertyReader = PropertyReader.Holder.instance;
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        int suspectCount;
        String hardware = PropertyReader.getProperty("ro.hardware");
        Status hardwareStatus;
        if (hardware == null) {
            hardwareStatus = new Status(0, null);
        } else {
            int code;
            // The value is lowercased and then matched exactly against the listed names, so "NOX"
            // matches but "nox2" does not.
            switch (hardware.toLowerCase()) {
                case "ttvm":
                case "nox":
                case "cancro":
                case "intel":
                case "vbox":
                case "vbox86":
                case "android_x86":
                    code = 1;
                    break;
                default:
                    code = 2;
                    break;
            }
            hardwareStatus = new Status(code, hardware);
        }
        // Status codes: 0 means the property is missing (+1), 1 means a listed value matched
        // (return true at once), 2 means present but unmatched (+0).
        if (hardwareStatus.code == 0) {
            suspectCount = 1;
        } else if (hardwareStatus.code == 1) {
            return true;
        } else {
            suspectCount = 0;
        }

        String flavor = PropertyReader.getProperty("ro.build.flavor");
        Status flavorStatus;
        if (flavor == null) {
            flavorStatus = new Status(0, null);
        } else {
            String lower = flavor.toLowerCase();
            // Unlike hardware, this and the later property tests match substrings, so "vbox86p"
            // counts as a match.
            flavorStatus = new Status(lower.contains("vbox") || lower.contains("sdk_gphone") ? 1 : 2, flavor);
        }
        if (flavorStatus.code == 0) {
            suspectCount++;
        } else if (flavorStatus.code == 1) {
            return true;
        }

        String model = PropertyReader.getProperty("ro.product.model");
        Status modelStatus;
        if (model == null) {
            modelStatus = new Status(0, null);
        } else {
            String lower = model.toLowerCase();
            modelStatus = new Status(lower.contains("google_sdk") || lower.contains("emulator")
                    || lower.contains("android sdk built for x86") ? 1 : 2, model);
        }
        if (modelStatus.code == 0) {
            suspectCount++;
        } else if (modelStatus.code == 1) {
            return true;
        }

        String manufacturer = PropertyReader.getProperty("ro.product.manufacturer");
        Status manufacturerStatus;
        if (manufacturer == null) {
            manufacturerStatus = new Status(0, null);
        } else {
            String lower = manufacturer.toLowerCase();
            manufacturerStatus = new Status(lower.contains("genymotion") || lower.contains("netease") ? 1 : 2,
                    manufacturer);
        }
        if (manufacturerStatus.code == 0) {
            suspectCount++;
        } else if (manufacturerStatus.code == 1) {
            return true;
        }

        String board = PropertyReader.getProperty("ro.product.board");
        Status boardStatus;
        if (board == null) {
            boardStatus = new Status(0, null);
        } else {
            String lower = board.toLowerCase();
            boardStatus = new Status(lower.contains("android") || lower.contains("goldfish") ? 1 : 2, board);
        }
        if (boardStatus.code == 0) {
            suspectCount++;
        } else if (boardStatus.code == 1) {
            return true;
        }

        String platform = PropertyReader.getProperty("ro.board.platform");
        Status platformStatus;
        if (platform == null) {
            platformStatus = new Status(0, null);
        } else {
            platformStatus = new Status(platform.toLowerCase().contains("android") ? 1 : 2, platform);
        }
        if (platformStatus.code == 0) {
            suspectCount++;
        } else if (platformStatus.code == 1) {
            return true;
        }

        String baseband = PropertyReader.getProperty("gsm.version.baseband");
        Status basebandStatus;
        if (baseband == null) {
            basebandStatus = new Status(0, null);
        } else {
            basebandStatus = new Status(baseband.contains("1.0.0.0") ? 1 : 2, baseband);
        }
        if (basebandStatus.code == 0) {
            // A missing baseband counts double. With every earlier property present and unmatched,
            // no baseband plus one failing hardware test below already reaches the threshold of 3.
            suspectCount += 2;
        } else if (basebandStatus.code == 1) {
            return true;
        }

        // The hardware and package tests from here on add at most one point each and never return
        // early.
        if (((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .getSensorList(Sensor.TYPE_ALL).size() <= 7) {
            suspectCount++;
        }
        ShellUtils shellUtils = ShellUtils.Holder.instance;
        String packages = ShellUtils.execShell("pm list package -3");
        // split keeps the empty piece before the first "package:", so output listing 4 packages
        // gives length 5 and adds a point. Empty or null output counts as 0.
        if ((TextUtils.isEmpty(packages) ? 0 : packages.split("package:").length) <= 5) {
            suspectCount++;
        }
        if (!context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            suspectCount++;
        }
        if (!context.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            suspectCount++;
        }
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth")) {
            suspectCount++;
        }
        if (((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            suspectCount++;
        }
        shellUtils = ShellUtils.Holder.instance;
        String cgroup = ShellUtils.execShell("cat /proc/self/cgroup");
        // Only a null shell result adds a point; any output counts as present without being read.
        Status cgroupStatus = cgroup == null ? new Status(0, null) : new Status(2, cgroup);
        if (cgroupStatus.code == 0) {
            suspectCount++;
        }
        // Example: hardware "qcom" with every other property present and unmatched scores 0.
        // Adding 6 sensors (+1), no flash (+1) and no light sensor (+1) gives 3, so the device is
        // treated as an emulator.
        return suspectCount >= 3;
    }
}
