/*
 * Callback that hands back a picked or captured item as a uri, bitmap, file and path.
 */
package com.renbevex.czy.util;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * 拍照、录像、选取文件后的回调。
 */
public interface IPickPhotoListener {

    void onPickReturn(Uri uri, Bitmap bitmap, File file, String path);
}
