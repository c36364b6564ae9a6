package app.system.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Text checks and the two stores of the security config: shared preferences, and a config held
 * as a system property or as a file under .SystemConfig on external storage.
 */
public class SystemUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean hasContent(String text) {
        return !isEmpty(text);
    }

    /**
     * The config named configName: the system property of that name, else the file of that name
     * under .SystemConfig; null when neither holds it.
     */
    public static String readFile(String configName) {
        String value = System.getProperty(configName);
        if (hasContent(value) || !isExternalStorageAvailable()) return value;
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + configName);
        if (!file.isFile()) return null;
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) read += n;
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writePrefs(Context context, String prefsName, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
