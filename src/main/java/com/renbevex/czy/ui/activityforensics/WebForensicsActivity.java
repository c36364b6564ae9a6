/*
 * Lets the user enter one or more web addresses, checks every one, posts the first to the server's
 * web-forensics endpoint, and downloads the file the server produces into a per-user folder on
 * external storage. initView builds the folder and a timestamped .jpg path before initData wires
 * the buttons, so savePath already exists when a submit happens. The request goes through
 * HttpRequestDispatcher with a PdfUrlCallback, and startDownload hands a file URL to downloadFile.
 * downloadFile stores the file and opens ForensicsActivity with the saved path and the URL list.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.lzy.okhttputils.OkHttpUtils;
import com.renbevex.czy.entity.PdfUrlModel;
import com.renbevex.czy.ui.adapter.WebForensicsAdapter;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.DataTime;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;

import app.api.AppConfig;
import app.forensics.PdfUrlCallback;
import app.http2.HttpRequestDispatcher;
import app.toast.ToastManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.ossrs.yasea.R;

/**
 * 浏览器取证
 */

public class WebForensicsActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public List<String> urls;
    public WebForensicsAdapter adapter;
    /**
     * Full path of the next capture; it starts as saveDir plus a yyyyMMddHHmmss timestamp and
     * .jpg, and moves to a copy name while a file of that name exists.
     */
    public String savePath;
    /**
     * Folder part of savePath, kept on its own so a copy name can be rebuilt as saveDir + name +
     * .jpg.
     */
    public String saveDir;

    @Override
    public int getLayoutId() {
        return com.norlalin.easy.R.layout.activity_forensics_web;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.hideRight();
        navBar.setTitle("网页取证");
        // 取证保存路径
        savePath = Environment.getExternalStorageDirectory().toString() + "/"
                + getString(R.string.app_name) + "/" + PreferenceUtils.getUsername(this) + "/"
                + getString(com.norlalin.easy.R.string.webFile) + "/";
        // The folder is external storage / app name / logged-in user / web-file folder name, and
        // mkdirs also creates any missing parent folders.
        File dirPath = new File(savePath);
        saveDir = savePath;
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }

        // 以当前日期时间保存
        savePath += DataTime.getCurrentTime(this, "yyyyMMddHHmmss") + ".jpg";
        FileUtils fu = new FileUtils();
        // Each pass derives a copy name from the current path until one is free, so two captures
        // in the same second do not overwrite each other.
        while (fu.fileIsExists(savePath)) {
            String name = FileUtils.getCopyNameFromOriginal(savePath);
            savePath = saveDir + name + ".jpg";
        }
        LogUtil.e("WEB_PATH：" + savePath);
    }

    @Override
    public void initData() {
        EditText etFileName = findViewById(com.norlalin.easy.R.id.et_file_name);
        recyclerView = findViewById(com.norlalin.easy.R.id.recyclerview);
        findViewById(com.norlalin.easy.R.id.bt_submit).setOnClickListener(v -> {
            // Permissions are checked on every tap; without them nothing is sent and a long toast
            // is shown.
            if (hasAllPermissions()) {
                // The list is re-read from the adapter so the rows as edited on screen are what
                // get checked.
                urls = adapter.getUrls();
                // The first address that fails isRightHttpUrl stops the submit and its 1-based
                // position is shown, so a bad third row gives 第3个.
                for (int i = 0; i < urls.size(); i++) {
                    if (!StringUtils.isRightHttpUrl(urls.get(i))) {
                        ToastUtils.showToast(WebForensicsActivity.this, "第" + (i + 1) + "个取证网址不正确");
                        return;
                    }
                }

                // Only the first address goes to the server; the whole list is still forwarded to
                // ForensicsActivity after the download.
                String url = urls.get(0);
                try {
                    showDefaultLoading();
                    RequestOption requestOption = new RequestOption();
                    requestOption.showLoading = true;
                    requestOption.shouldCache = false;
                    requestOption.url = AppConfig.forensicsWebPath;
                    requestOption.reqType = RequestOption.ReqType.POST;
                    requestOption.timeout = 60 * 1000L;
                    requestOption.responseClass = PdfUrlModel.class;
                    LinkedHashMap map = new LinkedHashMap<>();

                    if (url.startsWith("http://") || url.startsWith("https://")) {

                        map.put("url", url);
                    } else {
                        map.put("url", "http://" + url);
                    }

                    requestOption.params = map;
                    // The response is parsed as PdfUrlModel by PdfUrlCallback; this method
                    // dismisses the loading it just showed only when building or sending throws.
                    new HttpRequestDispatcher(this).send(requestOption, new PdfUrlCallback(this));
                } catch (Exception e) {
                    ToastUtils.showToast(WebForensicsActivity.this, e.getMessage());
                    dismissLoading();
                }

            } else {
                ToastUtil.showLong(this, "未授权，功能无法使用");
            }
        });

        findViewById(com.norlalin.easy.R.id.tv_add).setOnClickListener(v -> {
            adapter.addItem();
        });

        findViewById(com.norlalin.easy.R.id.tv_delete).setOnClickListener(v -> {
            adapter.deleteItem();
        });

        // The list starts with one empty string so the adapter shows a single input row.
        urls = new ArrayList<>();
        urls.add("");
        adapter = new WebForensicsAdapter(this, urls);
        LinearLayoutManager layoutManager = new LinearLayoutManager(OkHttpUtils.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


    }

    // Entry point used by the request callback to start downloading the generated file.
    public static void startDownload(WebForensicsActivity activity, String url) {
        activity.downloadFile(url);
    }

    public final void downloadFile(String url) {
        // savePath is first set in initView; if that file already exists, a copy name is taken so
        // an earlier capture is kept.
        FileUtils fu = new FileUtils();
        while (fu.fileIsExists(savePath)) {
            savePath = saveDir + FileUtils.getCopyNameFromOriginal(savePath) + ".jpg";
        }
        File file = new File(savePath);
        showDefaultLoading();
        // Each progress value updates the loading text, so 45 shows 下载45%, and both onDone and
        // onFailure dismiss the loading.
        HttpRequest.download(url, file, new FileDownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                showLoading("下载" + progress + "%");
            }

            @Override
            public void onDone() {
                super.onDone();
                dismissLoading();
                // The saved path, the checked URL list and the office_id extra this activity was
                // started with are passed to ForensicsActivity with type WEB_FORENSICS.
                Intent intent = new Intent(WebForensicsActivity.this, ForensicsActivity.class);
                intent.putExtra("FORENSICS_TYPE", "WEB_FORENSICS");
                intent.putExtra("FILE_PATH", savePath);
                intent.putExtra("base64List", (Serializable) urls);
                intent.putExtra("office_id", getIntent().getStringExtra("office_id"));
                WebForensicsActivity.this.startActivity(intent);

                ToastManager.getInstance(WebForensicsActivity.this).show("下载成功！\n文件保存路径：" + savePath, null);

            }

            @Override
            public void onFailure() {
                super.onFailure();
                dismissLoading();
                ToastUtils.showToast(WebForensicsActivity.this, "文件下载失败，请稍后重试");
            }
        });
    }
}
