package cn.obdavio.sdk.wiiauth.util;

import android.os.Environment;
import android.util.Log;

import cn.obdavio.sdk.wiiauth.SdkContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log. Every method joins its arguments with spaces (a leading short tag such as "zca" is
 * just the first word) and writes one line to logcat under "WiiAuth"; with setLogToFile(true)
 * the line is also appended to Documents/WiiAuth/sdk.log in the app's external files.
 */
public final class Logger {
    public static final String TAG = "WiiAuth";
    public static boolean logToFile;
    public static File logFile;

    /**
     * Picks the log file; needs SdkContext.context, and without it only logcat is written.
     */
    public static void init() {
        if (SdkContext.context != null) {
            logFile = new File(SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                    "WiiAuth" + File.separator + "sdk.log");
        }
    }

    public static void setLogToFile(boolean enabled) {
        logToFile = enabled;
    }

    public static void v(Object... parts) {
        write(Log.VERBOSE, parts);
    }

    public static void d(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void debug(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void log(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void print(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void printJson(String json) {
        write(Log.DEBUG, json);
    }

    public static void info(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void warn(Object... parts) {
        write(Log.WARN, parts);
    }

    public static void logWarn(Object... parts) {
        write(Log.WARN, parts);
    }

    private static void write(int priority, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        String line = sb.toString();
        Log.println(priority, TAG, line);
        if (logToFile && logFile != null) {
            appendToFile(line);
        }
    }

    private static synchronized void appendToFile(String line) {
        File dir = logFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date())
                    + " " + line + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file: " + e);
        }
    }
}
