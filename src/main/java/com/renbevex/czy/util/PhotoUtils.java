/*
 * Launches the camera and the system crop screen for a result, and decodes or resolves the images
 * they produce. Results reach the Activity through onActivityResult with the given request code.
 */
package com.renbevex.czy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 拍照、裁剪和读取图片。
 */
public class PhotoUtils {

    /**
     * 读取 uri 指向的图片；不是图片（如视频、音频）或读不到时返回 null。
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream yields null for data that isn't a decodable image; the image is decoded
            // at full size, with no downsampling.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.e("PhotoUtils", "getBitmapFromUri: " + e.getMessage());
            return null;
        }
    }

    /**
     * 调用相机拍照，照片写入 imageUri。
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera saves the full-size photo to imageUri instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The grants let the camera app write to a content uri owned by this app.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 调用系统裁剪，结果以 JPEG 写入 outUri。
     */
    public static void cropImageUri(Activity activity, Uri inUri, Uri outUri, int requestCode) {
        // When no installed app handles this action, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // return-data false keeps the cropped bitmap out of the result Intent; the image arrives
        // only through outUri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getImgPath(Context context, Activity activity, Uri uri) {
        // Forwards to UriUtils.getPath, which may return a copy in the cache directory rather than
        // the original file.
        return UriUtils.getPath(context, uri);
    }
}
