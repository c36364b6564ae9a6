/*
 * Image helpers: building a shareable URI for a temporary JPEG on external storage, shrinking a
 * bitmap by repeated JPEG recompression, and reading an EXIF orientation as degrees.
 * getTempPictureUri also records the file path in tempPath, so code that later reads the file
 * relies on that call having happened first.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * create abs path.
 */
public final class PictureUtils {
    /**
     * Absolute path of the last temp picture file; null until getTempPictureUri succeeds.
     */
    public static String tempPath;

    /**
     * getTempPictureUri.
     */
    public static Uri getTempPictureUri(Context context) {
        File thumbPhotoFile;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator
                            + "WaPictures"
                    );
            if (!dir.exists() && !dir.mkdirs()) {
                // Null is returned on any directory or path failure, so callers must check the
                // URI.
                return null;
            }

            // The resulting path is WaPictures/WaPictures/waTemp.jpg. The outer directory is
            // created above, the inner one below.
            thumbPhotoFile = new File(dir.getPath() + File.separator
                            + "WaPictures"
                            + "/waTemp.jpg"
            );
            File parent = thumbPhotoFile.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
                return null;
            }
            // Set before the URI is built, so the plain path is available even on the FileProvider
            // branch.
            tempPath = thumbPhotoFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, file URIs cannot be shared with other apps, so a FileProvider with
            // authority packageName plus ".wiiauthProvider" must be declared in the manifest.
            return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".wiiauthProvider", thumbPhotoFile);
        } else {
            return Uri.fromFile(thumbPhotoFile);
        }
    }

    /**
     * compress.
     */
    public static Bitmap compressBitmap(Bitmap oldBmp) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int options = 100;
        oldBmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        // Qualities tried are 100, 100, 90 down to 10; the loop ends once size/1024 is at most 16,
        // so 17,000 bytes (16 after integer division) already passes, or after quality 10, when
        // the output may still exceed that.
        while (byteArrayOutputStream.toByteArray().length / 1024 > 16) {
            byteArrayOutputStream.reset();
            oldBmp.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
            options -= 10;
            if (options <= 0) {
                break;
            }
        }

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        // Decoding the compressed bytes returns a new bitmap of the same dimensions carrying the
        // JPEG quality loss.
        return BitmapFactory.decodeStream(byteArrayInputStream, null, null);
    }

    /**
     * 获取图片旋转方向
     *
     * @param bmp bmp
     * @return rotation
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int getExifRotation(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded to PNG in memory so ExifInterface can read it from a stream.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        ExifInterface exif;
        try {
            exif = new ExifInterface(bais);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        int degree = 0;
        // Only the three plain rotations map to degrees; flips, transposes, undefined and any
        // other value give 0, as does a failed read.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            default:
                break;
        }
        return degree;
    }
}
