/*
 * Encodes a bitmap as JPEG bytes. Encodings over 16 KB are first shrunk by stepping the JPEG
 * quality down in fives, and the smaller result is decoded into a replacement bitmap that is
 * encoded once more at full quality. Any non-null input bitmap is recycled before returning, so
 * callers must not draw or reuse it afterwards.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class BitmapCompressor {
    /**
     * Encodes the bitmap as JPEG, lowering the quality while the result exceeds 16 KB.
     * The given bitmap is recycled.
     *
     * @param bitmap Accept null bitmap
     * @return the JPEG bytes, empty if there is no bitmap
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            // Encodings of 16 KB or less skip the shrinking loop, and the bitmap is encoded again
            // below.
            if (byteArrayOutputStream.toByteArray().length > 16 * 1024) {
                int quality = 100;

                for (; ; ) {
                    int baosLength = 0;
                    // Each pass measures size by decoding the current bytes and re-encoding them
                    // at quality 100; an empty encoding leaves the length at 0, which ends the
                    // loop.
                    if (byteArrayOutputStream.toByteArray().length != 0) {
                        Bitmap bitmapTemp = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        baosLength = baos.toByteArray().length;
                        bitmapTemp.recycle();
                    }
                    // Quality falls 100, 95, 90 and so on, so the loop ends after at most twenty
                    // reductions, at quality 0.
                    if (baosLength <= 16 * 1024 || quality <= 0) {
                        break;
                    }
                    quality -= 5;
                    byteArrayOutputStream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                }

                bitmap.recycle();
                if (quality < 0) {
                    bitmap = null;
                } else {
                    byte[] data = byteArrayOutputStream.toByteArray();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            bitmap.recycle();
        }

        return byteArrayOutputStream.toByteArray();
    }
}
