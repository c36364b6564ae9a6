/*
 * Resolves a content Uri from a picker to a filesystem path, trying cheaper answers first and
 * copying the data out as a last resort. getPath sets the order: file scheme, external-storage
 * document id, the media store's data column, then copyToCache. queryColumn serves both the
 * data-column lookup and the display-name lookup.
 */
package com.renbevex.czy.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选取文件返回的 Uri 转为本地路径。
 */
public class UriUtils {

    public UriUtils() {
    }

    /**
     * file:// 直接取路径；外部存储的文档取其真实路径；其余先查媒体库的 _data 列，查不到时把内容复制到应用缓存目录，返回副本路径。
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // A primary-volume document id looks like "primary:Download/a.pdf"; the limit of 2
            // keeps any further colons inside the relative path.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Other volumes, or an id without a colon, fall through to the query.
            if ("primary".equalsIgnoreCase(split[0]) && split.length == 2) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        // The data column can be absent or name an unreadable file, so the path is returned only
        // when canRead succeeds.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    public static String queryColumn(Context context, Uri uri, String column) {
        // Returns the first row's first column; a null cursor, no rows, or a failing query such as
        // an unknown column all yield null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.e("UriUtils", "query " + column + ": " + e.getMessage());
        }
        return null;
    }

    public static String copyToCache(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        // Falls back to the Uri's last path segment when the provider gives no display name.
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // External cache is preferred, with the internal cache used when it is unavailable.
        // getName strips any directories from the name, and a same-named file already in the cache
        // is overwritten.
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                new File(String.valueOf(name)).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(in, out);
            return file.getPath();
        } catch (IOException | NullPointerException e) {
            LogUtil.e("UriUtils", "copy " + uri + ": " + e.getMessage());
            return null;
        }
    }
}
