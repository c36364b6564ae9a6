/*
 * Shows the payment page inside the app under a titled bar with no right button.
 */
package com.renbevex.czy.yasea.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

/**
 * 在线支付：在页内打开支付网页（页面地址同协议页一样是占位地址）
 */
public class PayWebViewActivity extends BaseActivity {
    public static final String PAY_URL = "https://pay.example/";
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the agreement layout, which must contain a web_view.
        setContentView(R.layout.activity_agreement);
        NavBar navBar = new NavBar(this);
        navBar.setTitle("在线支付");
        navBar.hideRight();
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(PAY_URL);
    }
}
