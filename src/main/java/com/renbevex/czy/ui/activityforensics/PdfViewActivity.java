/*
 * Shows a forensics report page by page. initView reads fix_id or verify_id from the intent and
 * requests storage credentials. uploadFile then requests the report address, and downloadReport
 * fetches the file into the cache directory and builds the MuPDF core and reader on the UI thread.
 * onDestroy releases the core.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageAdapter;
import com.artifex.mupdf.viewer.ReaderView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.download.FileDownloader;
import app.forensics.PdfViewResponseHandler;
import app.forensics.StsTokenResponseHandler;

/**
 * 查看报告：fix_id 为固证报告，verify_id 为校验报告。先取存储凭证，再取报告地址，下载后逐页显示。
 */
public class PdfViewActivity extends BaseActivity {
    public NavBar navBar;
    public String fixId;
    public String verifyId;
    public String accessKeyId;
    public String accessKeySecret;
    public String stsToken;
    /**
     * reportUrl is the download source and must be set before downloadReport runs.
     */
    public String reportUrl;
    public String bqzsUrl;
    public OSS ossClient;
    public MuPDFCore muPdfCore;
    public ReaderView readerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_view;
    }

    @Override
    public void initView() {
        navBar = new NavBar(this);
        navBar.hideRight();
        // If both extras are present, fix_id wins for both the title and the request; if neither
        // is present, the verify path is used with the query text verify_id=null.
        fixId = getIntent().getStringExtra("fix_id");
        verifyId = getIntent().getStringExtra("verify_id");
        navBar.setTitle(fixId != null ? "固 证 报 告" : "校 验 报 告");
        showDefaultLoading();
        get(AppConfig.forensicsStsTokenPath, new StsTokenResponseHandler(this));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        // The core is released and then nulled, so a later destroy does not release it a second
        // time.
        if (muPdfCore != null) {
            muPdfCore.onDestroy();
            muPdfCore = null;
        }
        super.onDestroy();
    }

    public void get(String url, JsonHttpResponseHandler handler) {
        // Session cookie and CSRF token come from the login preferences; missing values become
        // empty strings and the request is still sent.
        SharedPreferences pref = getSharedPreferences("DATA_LOGIN", MODE_MULTI_PROCESS);
        String csrToken = pref.getString("csrToken", "");
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("cookie", "csrftoken=" + csrToken + "; sessionid=" + pref.getString("sessionid", ""));
        // The same csrToken value goes both into the cookie and into the X-CSRFToken header.
        client.addHeader("X-CSRFToken", csrToken);
        client.addHeader("referer", "https://portal.example/.");
        // The request is asynchronous: results come back through the handler, with this activity
        // as the request context.
        client.get(this, url, handler);
    }

    public final void initOssClient(String accessKeyId, String accessKeySecret, String stsToken) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, stsToken);
        // The easy.ossEndpoint system property overrides the endpoint; without it the built-in
        // default is used.
        String endPoint = System.getProperty("easy.ossEndpoint", "https://oss-cn-shenzhen.aliyuncs.com");
        ossClient = new OSSClient(this, endPoint, credentialProvider);
    }

    /**
     * 凭证就绪后请求报告
     */
    public void uploadFile() {
        // Example: fixId abc produces forensicsReportPath?fix_id=abc.
        String url = fixId != null ? AppConfig.forensicsReportPath + "?fix_id=" + fixId
                : AppConfig.forensicsVerifyReportPath + "?verify_id=" + verifyId;
        get(url, new PdfViewResponseHandler(this));
    }

    /**
     * Static entry point that only forwards to the given activity's downloadReport.
     */
    public static void showReport(PdfViewActivity activity) {
        activity.downloadReport();
    }

    public void downloadReport() {
        showLoading("下载中");
        // The shared downloader is created on first use and reused after that.
        if (FileDownloader.sharedInstance == null) {
            FileDownloader.sharedInstance = new FileDownloader();
        }
        // Every report is saved under the same cache path, cacheDir/report.
        FileDownloader.sharedInstance.download(reportUrl, getCacheDir() + "/report", new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onDownloadSuccess(String path) {
                // Views and the core are touched only inside runOnUiThread, whichever thread the
                // callback runs on.
                runOnUiThread(() -> {
                    dismissLoading();
                    // If MuPDF cannot open the file, the method stops with a message, leaving
                    // muPdfCore null and adding no reader.
                    try {
                        muPdfCore = new MuPDFCore(path);
                    } catch (Exception e) {
                        showMessage("报告无法打开");
                        return;
                    }
                    // The reader is created only after the core opens, and its adapter draws pages
                    // from that core.
                    readerView = new ReaderView(PdfViewActivity.this);
                    readerView.setAdapter(new PageAdapter(PdfViewActivity.this, muPdfCore));
                    ((FrameLayout) findViewById(R.id.root_pdf_view)).addView(readerView);
                });
            }

            @Override
            public void onDownloadFailed() {
                // On failure only the message is shown; no reader is added.
                runOnUiThread(() -> {
                    dismissLoading();
                    showMessage("报告下载失败");
                });
            }
        });
    }
}
