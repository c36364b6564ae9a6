/*
 * Helpers that write a license string into the app's external Documents directory and that read,
 * delete, write and copy text files, reporting failure as false or null rather than throwing.
 * writeStringToFile relies on deleteFile treating a missing file as success, so a file is
 * recreated only after any old copy is gone.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.os.Environment;
import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.SdkContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils2 {

    /**
     * Needs SdkContext.context set; the license goes to a sensetime folder under the external
     * Documents directory, and a null or empty license returns false without touching the disk.
     */
    public static boolean saveLicense(String license) {
        return writeStringToFile(license, SdkContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "sensetime", "WZ_SenseID_Liveness.lic");
    }

    public static String readFileToString(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                Logger.log("zca", "!var5.exists()vgc");
                return null;
            } else {
                FileInputStream in = new FileInputStream(file);

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                StringBuilder content = new StringBuilder();
                String line;
                // readLine drops the line terminator and a newline is appended after every line,
                // so non-empty text always ends with a newline and CRLF endings come back as LF.
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                    content.append("\n");
                }
                reader.close();
                in.close();
                return content.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("zca", "getFileDataFromLocal: " + e);
        }
        return null;
    }

    public static boolean deleteFile(String Path) {
        try {
            File f = new File(Path);
            // A path that does not exist counts as deleted, so callers can delete unconditionally
            // before creating a file.
            if (f.exists()) {
                return f.delete();
            } else {
                return true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeStringToFile(String content, String savePath, String fileName) {
        // Null and empty content are both rejected, so an empty file is never written.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        try {
            File dir = new File(savePath);
            FileOutputStream out;
            File file;
            if (dir.exists()) {
                file = new File(savePath + File.separator + fileName);
                // createNewFile returns false for an existing file, so the old file must go first;
                // a failed delete aborts with false.
                if (!deleteFile(savePath + File.separator + fileName)) {
                    return false;
                }

                if (!file.createNewFile()) {
                    return false;
                } else {
                    out = new FileOutputStream(file);
                    // getBytes uses the platform default charset, the same default
                    // readFileToString decodes with.
                    out.write(content.getBytes());
                    out.close();
                    return true;
                }
            } else if (dir.mkdirs()) {
                file = new File(savePath + File.separator + fileName);
                if (!file.createNewFile()) {
                    return false;
                } else {
                    out = new FileOutputStream(file);
                    out.write(content.getBytes());
                    out.close();
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (SecurityException e) {
        }
        return false;
    }

    public static boolean copyFile(String srcPath, String destPath, String fileName) {
        File srcFile = new File(srcPath + File.separator + fileName);
        // A missing or unreadable source returns false before anything is created at the
        // destination.
        if (srcFile.exists() && srcFile.canRead()) {
            File dstDir = new File(destPath);
            if (!dstDir.exists() && !dstDir.mkdirs()) {
                Logger.logWarn("create new to target file fail");
                return false;
            } else {
                File newDestFile = new File(dstDir + File.separator + fileName);
                if (newDestFile.exists()) {
                    // A failed delete is only logged; the FileOutputStream below still opens the
                    // existing file and truncates it, so the copy goes ahead.
                    if (!newDestFile.delete()) {
                        Logger.logWarn("copy to target file delete fail");
                    }
                } else {
                    try {
                        if (!newDestFile.createNewFile()) {
                            Logger.logWarn("create new to target file fail");
                            return false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                try {
                    FileInputStream data = new FileInputStream(srcFile);
                    FileOutputStream dataOutput = new FileOutputStream(newDestFile);
                    byte[] dataBuff = new byte[1024];

                    int bytesRead;
                    // Copies in 1024-byte chunks, writing only the bytesRead that each read
                    // filled.
                    while ((bytesRead = data.read(dataBuff)) != -1) {
                        dataOutput.write(dataBuff, 0, bytesRead);
                    }

                    dataOutput.flush();
                    data.close();
                    dataOutput.close();
                    Logger.log("zca", "copyFile finish");
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            return false;
        }
    }
}
