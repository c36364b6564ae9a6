/*
 * Draws a WebView's whole page into one ARGB_8888 bitmap on the UI thread and hands it to the
 * OnBack callback, which therefore also runs on the UI thread.
 */
package com.renbevex.czy.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

/**
 * 网页截图。
 */
public class WebviewUtil {

    public interface OnBack {
        void onBack(Bitmap bitmap);
    }

    /**
     * 在主线程把 WebView 整页（按内容高度）画到一张图上，交给 onBack。
     */
    public static void getWebViewBitmap(Activity activity, final WebView webView, final OnBack onBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int width = webView.getWidth();
                // Content height is scaled to view pixels, e.g. 2000 × 1.5 gives 3000, and the
                // view's own height is the floor.
                int height = Math.max((int) (webView.getContentHeight() * webView.getScale()), webView.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                webView.draw(new Canvas(bitmap));
                onBack.onBack(bitmap);
            }
        });
    }
}
