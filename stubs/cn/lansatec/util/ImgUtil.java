// Stand-in for the LansaTec SDK's image helper (not served): encodes raw BGR pixels.
package cn.lansatec.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImgUtil {
    /**
     * Encodes width x height BGR bytes (3 per pixel) in the given format; null for short data.
     */
    public static byte[] bgrToBinary(byte[] bgr, int width, int height, Bitmap.CompressFormat format, int quality) {
        if (bgr == null || width <= 0 || height <= 0 || bgr.length < width * height * 3) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (bgr[3 * i + 2] & 0xff) << 16 | (bgr[3 * i + 1] & 0xff) << 8 | (bgr[3 * i] & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
