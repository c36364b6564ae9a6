/*
 * Shows the files attached to one enclosure form entry that arrives in the "enclosureForm" extra,
 * and hands the edited entry back when the user leaves. fileList is shared by the adapter, the
 * download callbacks and the back handler. When "apply_uuid" or "isReDoSubmit" is present, the
 * server files in getSysFile_all are downloaded one after another on a worker thread, and each
 * result is written on the UI thread into the slot at its own index. A file picked from the
 * gallery is size-checked, then uploaded as multipart form data, with progress and the response
 * handled by FileUploadProgressListener and UploadCallback. On back, null slots are removed and
 * the entry is returned with result code 110.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.EnclosureFormModel;
import com.renbevex.czy.entity.FileBean;
import com.renbevex.czy.ui.adapter.IxbelioFileAdapter;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.IPickPhotoListener;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.norlalin.easy.R;

import app.toast.ToastManager;
import app.forensics.FileUploadProgressListener;
import app.forensics.UploadCallback;
import app.download.FileDownloader;
import app.download.UploadRequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class IxbelioFileActivity extends BaseActivity implements NavBar.ClickLeftListener, IPickPhotoListener {


    public RecyclerView recyclerView;
    public LinearLayout addLayout;


    public IxbelioFileAdapter adapter;
    /**
     * May contain null slots for downloads that have not finished or that failed. Only
     * onBackPressedSupport removes those slots.
     */
    public List<FileBean> fileList;
    public EnclosureFormModel.InfoData infoData;
    /**
     * Index of the entry in the caller's list, returned unchanged so the caller knows which row to
     * replace.
     */
    public int formPosition;
    /**
     * Set only on the download path in initView. downloadFile writes into this directory.
     */
    public String saveDirectory;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ixbelio_file;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        addLayout = findViewById(R.id.layout_add);
        // The caller must pass this extra: initView reads infoData.getName() straight away.
        infoData = (EnclosureFormModel.InfoData) getIntent().getSerializableExtra("enclosureForm");
        formPosition = getIntent().getIntExtra("enclosureFormPosition", 0);

        NavBar navBar = new NavBar(this);
        navBar.setTitle(infoData.getName());
        navBar.hideRight();
        fileList = infoData.getFile();
        if (fileList == null) {
            fileList = new ArrayList<>();
        }

        boolean isUpdateFile = getIntent().getBooleanExtra("isUpdateFile",false);
        boolean isReDoSubmit = getIntent().getBooleanExtra("isReDoSubmit",false);

        // True only when "apply_uuid" is present and "isUpdateFile" is false. The adapter receives
        // this flag.
        boolean  isApplyUuid = false;

        if (getIntent().hasExtra("apply_uuid") &&!isUpdateFile) {
            isApplyUuid = true;
        }

        adapter = new IxbelioFileAdapter(this, fileList, isApplyUuid);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new FileActionHandler(this));
        if (getIntent().hasExtra("apply_uuid")) {
            // "apply_uuid" is read again, this time as a boolean: true hides the add row, false or
            // absent leaves picking enabled.
            boolean resultHas =  getIntent().getBooleanExtra("apply_uuid", false);
            if (resultHas){
                addLayout.setVisibility(View.GONE);
            }else {
                addLayout.setVisibility(View.VISIBLE);
                addLayout.setOnClickListener(view -> {
                    pickFromGallery(false, IxbelioFileActivity.this);
                });
            }
        } else {
            addLayout.setVisibility(View.VISIBLE);
            addLayout.setOnClickListener(view -> {
                pickFromGallery(false, IxbelioFileActivity.this);
            });
        }

        List<FileBean>  sysFiles = infoData.getSysFile_all();

        if (getIntent().hasExtra("apply_uuid")||isReDoSubmit) {

            // Nothing to download, so the method returns here, saveDirectory stays null and the
            // list keeps its current contents.
            if (sysFiles == null||sysFiles.size() <= 0) {
              return;
            }

            // Builds the path as external storage root / app name / username / file folder name.
            // mkdirs then creates any parts that are missing.
            saveDirectory = Environment.getExternalStorageDirectory().toString() + "/" + getString(net.ossrs.yasea.R.string.app_name) + "/" + PreferenceUtils.getUsername(this) + "/" + getString(R.string.fileFile) + "/";

            File directory = new File(saveDirectory);
            if (!directory.exists()) {
                directory.mkdirs();
            }


            fileList = infoData.getFile();
            if (fileList == null) {
                // One placeholder slot per server file, filled as downloads finish
                fileList = new ArrayList<>();
                if (sysFiles.size() > 0) {
                    for (int i = 0; i < sysFiles.size(); i++) {
                        fileList.add(null);
                    }
                }
            }


            if(sysFiles.size() > 0) {
                showLoading("下载中...");
                // A single worker thread walks sysFiles in order and passes each index i, so every
                // finished download fills the matching slot even if callbacks land out of order.
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < sysFiles.size(); i++) {
                            FileBean bean = sysFiles.get(i);
                            downloadFile(bean.getUuid(), i);
                        }
                    }
                }.start();

            }

        }

    }

    @Override
    public void onBackPressedSupport() {
        Intent intent = new Intent(IxbelioFileActivity.this,IxbelioActivity.class);
        // Removes every null slot, for example [A, null, C] becomes [A, C]. Entries after a
        // removed gap therefore shift down by one before the list is stored through
        // setSysFile_all.
        fileList.removeAll(Collections.singleton(null));
        infoData.setSysFile_all(fileList);
        intent.putExtra("enclosureForm", infoData);
        intent.putExtra("enclosureFormPosition", formPosition);
        // The caller must match result code 110 to read the returned "enclosureForm" and
        // "enclosureFormPosition".
        setResult(110, intent);
        super.onBackPressedSupport();
    }

    @Override
    public void onLeftClick() {
        onBackPressedSupport();
    }



    @Override
    public void onPickReturn(Uri uri, Bitmap bitmap, File file, String imagePath) {

        if (file != null) {
            // Size in MB; reject files of 10 MB or more and empty files
            double fileSize = FileUtils.getFileSize(file) / (double) (1000 * 1024);
            if (fileSize >= 10) {
                ToastUtil.showLong(this, "附件最大不可超过10M");
                return;
            }
            if (fileSize == 0) {
                ToastUtil.showLong(this, "请选择有效的附件");
                return;
            }

            // The list size before the upload is the index the new file will occupy, and it is
            // passed to the progress listener.
            int  sysCount = fileList.size();

            new Thread(() -> {
                try {
                    OkHttpClient client = new OkHttpClient();
                    MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);

                    RequestBody imageRequestBody = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            file);
                    requestBodyBuilder.addFormDataPart("file", file.getName(), imageRequestBody);

                    // Wraps the multipart body so that bytes written during the request are
                    // reported to FileUploadProgressListener for this file.
                    UploadRequestBody uploadRequestBody = new UploadRequestBody(requestBodyBuilder.build(), new FileUploadProgressListener(this, file,sysCount));

                    Request request = new Request.Builder()
                            .url(System.getProperty("easy.fileServer", "https://files.example") + "/judicature-zk-inter/resource/upload")
                            .post(uploadRequestBody)
                            .build();

                    // enqueue returns immediately. UploadCallback receives the server response on
                    // OkHttp's thread, so it handles success and failure.
                    client.newCall(request).enqueue(new UploadCallback(this));

                } catch (Exception e1) {

                    // Hiding the loading indicator must happen on the main thread, so it is posted
                    // from this worker thread.
                    runOnUiThread(() -> {
                        dismissLoading();
                    });
                    ToastManager.getInstance(this).show("上传文件失败",null);

                }
            }).start();


        }
    }


    /**
     * Called from the worker thread in initView. The position is the index of the file in sysFiles
     * and selects the slot in fileList to fill.
     */
    public final void downloadFile(String uuid, int position) {
       // Shared downloader, created on first use
       if (FileDownloader.sharedInstance == null) {
           FileDownloader.sharedInstance = new FileDownloader();
       }
       FileDownloader.sharedInstance.download(System.getProperty("easy.fileServer", "https://files.example") + "/judicature-zk-inter/resource/download?uuid=" + uuid, saveDirectory, new FileDownloader.DownloadListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                // The list and the adapter are changed only on the main thread, so the adapter
                // never sees fileList change during layout.
                runOnUiThread(()->{
                    dismissLoading();
                    File newFile = new File(filePath);
                    FileBean  newFileBean = new FileBean();
                    newFileBean.setFile(newFile);
                    newFileBean.setUuid(uuid);

                   // Example: with size 3 and position 1, the slot is replaced in place. With size
                   // 0 and position 2, nulls are added up to size 3 and then index 2 is set.
                   int  countFront = position;

                    if (fileList.size() > countFront) {
                          fileList.set(position,newFileBean);
                    }else {

                        while (fileList.size() <= position) {
                            fileList.add(null);
                        }
                        fileList.set(position,newFileBean);
                        ToastUtils.longShow(IxbelioFileActivity.this,"下载成功！\n文件保存路径：" + saveDirectory);
                    }

                    // Writes the updated list back into infoData and refreshes only the row at
                    // this position.
                    infoData.setFile(fileList);
                    adapter.replaceFilesAt(fileList, position);

                });

            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(() -> {
                    dismissLoading();
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
}
