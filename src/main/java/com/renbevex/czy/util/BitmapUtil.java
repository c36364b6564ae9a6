/*
 * Compresses a bitmap to JPEG in memory, lowering the quality until the bytes fit a size cap, then
 * writes the result to a file.
 */
package com.renbevex.czy.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 按 JPEG 质量压缩：从 quality 起每次降 10，直到不超过 maxKb（最低 10），写到 dir/name 并返回该文件；写入失败返回 null。
     */
    public static File compressByQuality(String dir, String name, Bitmap bitmap, int quality, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // maxKb is in kilobytes of 1024 bytes. Starting at 90 the tries are 90, 80, … 10, and the
        // loop also stops once quality is 10 or less, so an image that is still too large is
        // written anyway.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            // If mkdirs fails, opening the stream throws and the method returns null.
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
            return file;
        } catch (IOException e) {
            LogUtil.e("BitmapUtil", "compressByQuality: " + e.getMessage());
            return null;
        }
    }
}
