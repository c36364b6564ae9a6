/*
 * File helpers: open a file in another app, measure sizes, classify by extension into type codes,
 * derive copy names, and copy, rename or delete files. copy() is the shared stream loop used by
 * copyFile, EncodeUtil and UriUtils.
 */
package com.renbevex.czy.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * Matches a name ending in a number in parentheses and captures the stem and the number:
     * "a(2)" gives "a" and "2", while "a(x)" does not match.
     */
    public static final Pattern COPY_SUFFIX = Pattern.compile("^(.*)\\((\\d+)\\)$");

    /**
     * 用其他应用打开文件（通过本应用的 FileProvider 授权读取）。
     */
    public static void startGally(String path, String mimeType, Context context) {
        // The authority is the package name plus ".fileprovider"; FileProvider throws
        // IllegalArgumentException when no provider with that authority covers the path.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // The read grant lets the receiving app open the content uri, and NEW_TASK is needed
        // because context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "没有可以打开此文件的应用");
        }
    }

    /**
     * 文件或文件夹的大小，自动换算为 B、KB、MB、GB，保留两位小数，如 1536 字节为 "1.50KB"。
     */
    public static String getAutoFileOrFilesSize(String path) {
        // A missing path measures 0 and gives "0B". The thresholds are powers of 1024, e.g.
        // 3145728 bytes gives "3.00MB".
        long size = getFileSize(new File(path));
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    /**
     * 文件或文件夹（含子文件）的字节数，不存在为 0。
     */
    public static long getFileSize(File file) {
        // The recursion sums every nested file; listFiles returns null when a directory can't be
        // read, which counts as 0 for that directory.
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getFileSize(child);
                }
            }
            return size;
        }
        // File.length is 0 for a missing file.
        return file.length();
    }

    public static double getFileSizeMB(File file) {
        // Divides by 1024 × 1024, e.g. 524288 bytes gives 0.5.
        return getFileSize(file) / 1048576.0;
    }

    /**
     * 按扩展名判断取证类型；录屏文件名以 "Screen_" 开头（见 ScreenRecord1Service）。其他文件按文件存证。
     */
    public static String getFileType(String path) {
        String name = new File(path).getName();
        // With no dot, lastIndexOf is -1, so the whole name is taken as the extension and the file
        // falls through to CLOUD_FORENSICS.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) {
            return "PHOTO_FORENSICS";
        } else if (ext.matches("mp4|3gp|mov|avi|mkv|wmv|flv")) {
            // Only videos are split further, by the name prefix.
            return name.startsWith("Screen_") ? "SCREEN_FORENSICS" : "VIDEO_FORENSICS";
        } else if (ext.matches("mp3|wav|amr|m4a|aac|ogg|flac")) {
            return "AUDIO_FORENSICS";
        }
        return "CLOUD_FORENSICS";
    }

    /**
     * 同名文件的副本名（不含扩展名）："a" 得 "a(1)"，"a(1)" 得 "a(2)"。
     */
    public static String getCopyNameFromOriginal(String path) {
        // The extension is dropped first, so "a(9).jpg" gives "a(10)". A number too large for int
        // makes parseInt throw NumberFormatException.
        String name = getFileNameNoEx(new File(path).getName());
        Matcher m = COPY_SUFFIX.matcher(name);
        if (m.matches()) {
            return m.group(1) + "(" + (Integer.parseInt(m.group(2)) + 1) + ")";
        }
        return name + "(1)";
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean rename(String oldPath, String newPath) {
        // renameTo reports failure as false rather than throwing; the target's parent directory
        // must already exist.
        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * 去掉扩展名："a.b.jpg" 得 "a.b"。
     */
    public static String getFileNameNoEx(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole, e.g. ".nomedia" stays ".nomedia".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 去掉路径，只留最后一个 "/" 之后的部分。
     */
    public static String getFileNameNoSlide(String name) {
        // A string with no "/" is returned unchanged.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getFileLastModifiedTime(File file) {
        // Uses the device's default time zone; a missing file has lastModified 0, the epoch.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(file.lastModified()));
    }

    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        // isFile is checked first, so a directory or a missing path returns false and nothing is
        // deleted.
        return file.isFile() && file.delete();
    }

    /**
     * 复制文件，成功返回 true。
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // try-with-resources closes both streams; the target is created or truncated before any
        // bytes are copied.
        try (InputStream in = new FileInputStream(oldPath); OutputStream out = new FileOutputStream(newPath)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtils", "copyFile: " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Neither stream is closed or flushed here,
     * so the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
