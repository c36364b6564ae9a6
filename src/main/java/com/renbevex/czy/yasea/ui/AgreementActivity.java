/*
 * Shows either the privacy policy or the user agreement in a WebView, choosing by whether the
 * launching intent carries a "type" extra; the same check also sets the title. onCreate inflates
 * the layout and hands off to initWebView. initWebView configures the WebView and attaches
 * ProgressWebChromeClient to drive the progress bar. It also attaches a WebViewClient that keeps
 * http(s) links in the view and sends other schemes to the system.
 */
package com.renbevex.czy.yasea.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

public class AgreementActivity extends Activity {
    public WebView webView;
    public ProgressBar progressBar;
    public WebSettings webSettings;
    public void initWebView() {
        NavBar navBar = new NavBar(this);
        navBar.hideRight();
        // Only whether the extra is present matters here, not its value.
        if (getIntent().hasExtra("type")){
            navBar.setTitle("隐私政策");
        }else{
            navBar.setTitle("用户协议");
        }
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.web_view);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // permitAll lifts all thread-policy checks for the process, including disk and network
        // access on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources, such as images.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);//开启DOM storage
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//让JavaScript自动打开窗口
        webSettings.setLoadsImagesAutomatically(true);//自动加载图片
        webSettings.setJavaScriptEnabled(true);//让JavaScript可用
        webSettings.setSupportZoom(true);
        // A wide viewport with overview mode fits the page width to the screen, and SINGLE_COLUMN
        // reflows text into one column.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // 网页链接在本WebView中加载，其他协议交给系统处理
                if (s.startsWith("http://") || s.startsWith("https://")) {
                    // Returning true after loading tells the WebView this navigation was handled
                    // here.
                    AgreementActivity.this.webView.loadUrl(s);
                    return true;
                }
                // Schemes such as tel: or mailto: go to whatever app handles them; if none exists
                // the exception is logged and returning false lets the WebView try the URL itself.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(s);
                intent.setData(uri);
                try {
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        if (getIntent().hasExtra("type")){
            webView.loadUrl("https://agreement.example/#/privacyPolicy");
        }else {
            webView.loadUrl("https://agreement.example/#/serviceAgreement");
        }

    }

    /**
     * Activity启动后就绪态回调
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initWebView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // At 100 the bar is hidden; below that it is shown again if hidden and then updated,
            // so a new page load brings it back.
            if (i == 100){
                progressBar.setVisibility(View.INVISIBLE);
            }else{
                if (progressBar.getVisibility() != View.VISIBLE){
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }

    }
}
