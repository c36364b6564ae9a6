// Stand-in for toolsfinal's BitmapUtils (cn.finalteam.toolsfinal, served by no registry): the scaling and Base64
// that TRTCCloudActivity uses for the signature it uploads.
package cn.finalteam.toolsfinal;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /** bitmap scaled to width x height; recycle frees bitmap when a new one was made. */
    public static Bitmap compressBitmap(Bitmap bitmap, boolean recycle, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The PNG bytes of bitmap (transparency kept) in Base64, on one line. */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
