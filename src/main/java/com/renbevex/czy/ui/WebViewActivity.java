/*
 * Shows a web page in a WebView built in code, loading the URL from the "URL_NAME" extra. When the
 * "isForensics" extra is true, each page finish posts a 3-second delayed task that captures the
 * WebView as a bitmap through WebviewUtil, writes it as a PNG under saveDir and hands the path to
 * ForensicsActivity. saveDir is set in initData and is read only inside that capture callback.
 * loadingDialog2 is shown on every page start and dismissed on page finish, or, in forensics mode,
 * when the bitmap arrives. captureScheduled is shared by all posted tasks so that only the first
 * one captures, unless writing its file fails.
 */
package com.renbevex.czy.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renbevex.czy.ui.activityforensics.ForensicsActivity;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.DialogUtil;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.WebviewUtil;
import com.renbevex.czy.yasea.system.CzyApp;
import com.norlalin.easy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebViewActivity extends BaseActivity{
    public LinearLayout rootLayout;      //WebView父布局
    public WebView webView;                //网页控件
    public WebSettings webSettings;        //网页设置
    /**
     * Taken from the "URL_NAME" extra; in forensics mode only the text before the first comma is
     * kept.
     */
    public String url;

    /**
     * Directory path ending in "/", built in initData; the capture appends a seconds timestamp and
     * ".png".
     */
    public String saveDir;
    /**
     * Cancelable, so the user can close it with back, but that does not cancel an already posted
     * capture task.
     */
    public Dialog loadingDialog2;

    /**
     * Set by the delayed capture and cleared only when writing its file fails, so later
     * onPageFinished calls cannot start a second capture in this activity.
     */
    public volatile boolean captureScheduled;//取证截图是否已开始

    /**
     * Read once in initView; it turns off zoom, enables the delayed capture and changes which
     * non-web schemes are handled.
     */
    public boolean isForensics = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview2;
    }

    @Override
    public void initView() {
        final NavBar navBar = new NavBar(this);
        navBar.hideRight();
        navBar.setTitle(getIntent().getStringExtra("TITLE_NAME"));

        isForensics = getIntent().getBooleanExtra("isForensics",false);

        rootLayout = findViewById(R.id.rootlinear);

        // Created in code with the application context and added to rootLayout, so onDestroy can
        // detach and destroy it.
        webView = new WebView(getApplicationContext(), null);
        webView.setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        rootLayout.addView(webView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        //当 android 版本大于 3.0
        if (Build.VERSION.SDK_INT >= 11) {
            //允许在主线程中访问网络
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        // Only the message differs between the two modes.
        if (isForensics) {
            loadingDialog2 = DialogUtil.createLoadingDialog(this, "正在网页取证中");
        }else {
            loadingDialog2 = DialogUtil.createLoadingDialog(this, "正在加载");
        }
        loadingDialog2.setCancelable(true);

        //WebView加载web资源
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); //加载图片
        webSettings.setJavaScriptEnabled(true);
        // With zoom off in forensics mode the user cannot change the page scale, so the captured
        // bitmap keeps the default layout.
        webSettings.setSupportZoom(!isForensics);   //！是否支持页面放大缩小
        webSettings.setBuiltInZoomControls(!isForensics);  //是否显示缩小放大按钮
        webSettings.setUseWideViewPort(true);

        // Single-column layout with a wide viewport and overview mode fits the page width to the
        // screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);    //水平滚动条不可视
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every page finish, including each redirect, posts its own 3000 ms task on the
                // app's main handler; captureScheduled lets only the first task that runs do the
                // capture.
                if (isForensics) {

                    CzyApp.instance.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the user left within the 3 seconds, the capture is skipped.
                            if(isFinishing()) return;
                            // The tasks run one after another on the same handler, so this check
                            // and the set below cannot interleave between them.
                            if (captureScheduled) return;
                            captureScheduled = true;
                            try {
                                //截取 WebView 页面图片
                                WebviewUtil.getWebViewBitmap(WebViewActivity.this, webView, new WebviewUtil.OnBack() {
                                    @Override
                                    public void onBack(Bitmap message) {
                                        // The dialog closes before the file is written. If writing
                                        // fails, captureScheduled is cleared, so a later page
                                        // finish can retry the capture.
                                        loadingDialog2.dismiss();

                                        // Milliseconds divided by 1000 give whole seconds, so two
                                        // captures in the same second would get the same file
                                        // name.
                                        String s = saveDir + System.currentTimeMillis() / 1000 + ".png";
                                        File file = new File(s);
                                        FileOutputStream outputStream = null;
                                        try {
                                            outputStream = new FileOutputStream(file);
                                            // Flush and close happen only when compress reports
                                            // success; the launch below runs in either case.
                                            if (message.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                                                outputStream.flush();
                                                outputStream.close();
                                            }
                                            // ForensicsActivity gets type "WebviewForensics" and
                                            // the PNG path, then finish triggers onDestroy, which
                                            // releases the WebView.
                                            Intent intent = new Intent(WebViewActivity.this, ForensicsActivity.class);
                                            intent.putExtra("FORENSICS_TYPE", "WebviewForensics");
                                            intent.putExtra("FILE_PATH", s);
                                            startActivity(intent);
                                            finish();
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            LogUtil.put("WebviewActivity", e.getMessage());
                                            captureScheduled = false;
                                            Toast.makeText(WebViewActivity.this, "网页取证失败", Toast.LENGTH_SHORT).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            LogUtil.put("WebviewActivity", e.getMessage());
                                            captureScheduled = false;
                                            Toast.makeText(WebViewActivity.this, "网页取证失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                LogUtil.put("WebviewActivity", "ex: " + ex.getMessage());
                            }
                        }
                    }, 3000);

                }else {
                    // Outside forensics mode the dialog closes as soon as loading ends.
                    loadingDialog2.dismiss();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every navigation, so redirects show the dialog again.
                loadingDialog2.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // http and https links load in this same WebView; every path through this method
                // returns true, so the WebView never handles a navigation by itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);//使用当前WebView处理跳转
                } else if (!isForensics){//其他协议,处理
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮箱
                            || url.startsWith("dianping://")//大众点评
                            || url.startsWith("tbopen://")//淘宝
                            || url.startsWith("openapp.jdmobile://")//京东
                            || url.startsWith("tmast://")
                            ) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception ex) {
                            LogUtil.e("WebviewActivity", ex.getMessage());
                        }
                    }
                }else {
                    // In forensics mode only tel: and sms: leave the page; the permission request
                    // (code 12) is made and ACTION_VIEW is started at once, without waiting for
                    // the permission result.
                    if (url.startsWith("tel:") || url.startsWith("sms:")){
                        String permission = url.startsWith("sms:") ? Manifest.permission.SEND_SMS:Manifest.permission.CALL_PHONE;
                        WebViewActivity.this.requestPermissions(new String[]{permission},12);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }

                if (url.startsWith("baidubox")) return true;
                return true;
            }
        });

        url = getIntent().getStringExtra("URL_NAME");

        if (isForensics) {
            // For example an extra "a,b" loads only "a".
            if (url.contains(",")) {
                url = url.split(",")[0];
            }
        }

        LogUtil.d("printUrl: " + url);


        // With a null or empty URL nothing loads, so onPageStarted never shows the dialog.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initData() {
        // Path is external storage, app name, current username, then the webviewFile folder name,
        // each followed by "/".
        saveDir = Environment.getExternalStorageDirectory().toString() + "/" + getString(net.ossrs.yasea.R.string.app_name)
                + "/" + PreferenceUtils.getUsername(WebViewActivity.this) + "/" + getString(R.string.webviewFile) + "/";

        File dir = new File(saveDir);
        // The result of mkdirs is not checked; if the folder is missing at capture time,
        // FileOutputStream throws FileNotFoundException, which the capture callback catches.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the WebView, then continues to super.onDestroy.
        if (webView != null) {
            //加载null内容
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清除历史记录
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
