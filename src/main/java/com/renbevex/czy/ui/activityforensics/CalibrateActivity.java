/*
 * Verifies an evidence file against the server or shows a stored verification result. Launched
 * with FILE_PATH, it works on a local file. Launched with a "bean" record, it shows that record's
 * file, size and outcome, and the main button opens the report in PdfViewActivity by verify_id. In
 * local mode the button uploads the file with the current location to
 * AppConfig.forensicsVerifyPath, sending login cookies from the DATA_LOGIN preferences, and
 * CalibrateResponseHandler receives the reply. Uploads wait until requestLocation has supplied a
 * location, and picking another file resets name, size and type before refreshFileView redraws the
 * screen.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.renbevex.czy.entity.ApplyModel;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.EncodeUtil;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.IPickPhotoListener;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.api.pay.Base64Encoder;
import app.toast.ToastManager;
import app.forensics.CalibrateResponseHandler;
import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.File;

//证据校验页面
public class CalibrateActivity extends BaseActivity implements View.OnClickListener, IPickPhotoListener {
    /**
     * True in record mode, where the main button opens the report; cleared when the user picks
     * another file.
     */
    public boolean isVerified = false;  //是否已经校验？
    /**
     * Kept because refreshFileView checks the launching intent for "bean" on every refresh.
     */
    public Intent intent;
    public FrameLayout layoutPlay;
    public ImageView previewImage;
    public ImageView videoPlayIcon;
    public TextView fileNameText;
    public TextView fileNameCalibrateText;
    public TextView fileSizeText;
    public TextView calibrateButton;
    public TextView changeFileButton;
    public LinearLayout resultSuccessLayout;
    public LinearLayout resultFailureLayout;
    public TextView timeText;      //校验成功布局
    public TextView addressText;
    public TextView verifyAddressText;
    public TextView userNameText;
    /**
     * A local path in local mode, or the download URL built from the record in record mode.
     */
    public String filePath;
    /**
     * Null in record mode, so photo and video previews fall back to the generic icon.
     */
    public File file;  //校验文件
    public String fileName;
    public String verifyId;
    public String fileType;
    /**
     * Set only in record mode; refreshFileView reads it only when the intent carries "bean".
     */
    public ApplyModel.InfoData infoData;     //记录对象
    /**
     * Filled by the requestLocation callback; while it is empty, the verify button shows a wait
     * message instead of uploading.
     */
    public String location;
    @Override
    public int getLayoutId() {
        return R.layout.activity_calibrate;
    }
    @Override
    public void initView() {
        //证据校验
        NavBar navBar = new NavBar(CalibrateActivity.this);
        navBar.hideRight();
        navBar.setTitle("证 据 校 验");
        intent = getIntent();
        layoutPlay = findViewById(R.id.layout_calibrate_play);
        //预览
        previewImage = findViewById(R.id.iv_calibrate_show);
        videoPlayIcon = findViewById(R.id.iv_calibrate_video_play);
        //文件名称、大小、校验按钮
        fileNameText      = findViewById(R.id.tv_file_name);
        fileNameCalibrateText = findViewById(R.id.tv_file_name_calibrate);
        fileSizeText      = findViewById(R.id.tv_file_size_calibrate);
        calibrateButton   = findViewById(R.id.btn_calibrate);
        changeFileButton  = findViewById(R.id.btn_change_file_calibrate);
        //校验结果
        resultSuccessLayout = findViewById(R.id.ll_result_success);
        resultFailureLayout = findViewById(R.id.ll_result_failure);
        //校验成功布局
        timeText           = findViewById(R.id.tv_time);
        addressText        = findViewById(R.id.tv_address);
        verifyAddressText  = findViewById(R.id.tv_yz_address);
        userNameText       = findViewById(R.id.tv_user_name);
        //获取文件信息，（本地文件:bean是空,文件路径是本地  or  服务器文件:bean=bean,文件路径是url）
        if(intent.hasExtra("FILE_PATH")){
            filePath = intent.getStringExtra("FILE_PATH");
            fileType = FileUtils.getFileType(filePath);
            file = new File(filePath);
            fileName = file.getName();
            fileSizeText.setText(FileUtils.getAutoFileOrFilesSize(filePath));
        } else if(intent.hasExtra("bean")){
            infoData = (ApplyModel.InfoData)intent.getSerializableExtra("bean");
            filePath = StringUtils.getDownloadUrlFormPath(infoData.getFile());
            fileType = FileUtils.getFileType(filePath);
            verifyId = infoData.getVerify_id();
            // Drops the "verify/" prefix, so "verify/a.pdf" becomes "a.pdf".
            fileName = infoData.getFile().replace("verify/","");
            // The size extra is shown as given with an MB suffix, so 3 becomes "3MB"; a missing
            // extra shows "0MB".
            long fileSize = intent.getLongExtra("FILE_SIZE",0);
            fileSizeText.setText(fileSize+"MB");
        }
        fileNameCalibrateText.setText(fileName);
        fileNameText.setText(fileName);
        //刷新文件布局
        refreshFileView();
        requestLocation(address -> location = address );
        String tokenName = PreferenceUtils.getUsername(CalibrateActivity.this);
        String tokenKey = PreferenceUtils.getKey(CalibrateActivity.this);
        String tokenSercret = PreferenceUtils.getSecret(CalibrateActivity.this);

        layoutPlay.setOnClickListener(this);
        calibrateButton.setOnClickListener(this);
        changeFileButton.setOnClickListener(this);
    }
    @Override
    public void initData() {

    }
    /**
     * Photo, video and screen types preview the local file with Glide when one exists; other types
     * get an icon chosen by file extension. The second half sets the buttons and result panels by
     * mode.
     */
    public final void refreshFileView() {
        if (fileType.equals("PHOTO_FORENSICS")) {
            videoPlayIcon.setVisibility(View.GONE);
            if (file != null) {
                Glide.with(CalibrateActivity.this)
                        .load(Uri.fromFile(file))
                        .into(previewImage);
            } else {
                previewImage.setImageResource(R.mipmap.icon_file_other);
            }
        } else if (fileType.equals("VIDEO_FORENSICS")
                || fileType.equals("SCREEN_FORENSICS")) {
            videoPlayIcon.setVisibility(View.VISIBLE);
            if (file != null) {
                Glide.with(CalibrateActivity.this)
                        .load(Uri.fromFile(file))
                        .into(previewImage);
            } else {
                previewImage.setImageResource(R.mipmap.icon_file_other);
            }
        } else {
            previewImage.setVisibility(View.VISIBLE);
            // Lowercasing makes the extension checks case-insensitive, so "REPORT.PDF" gets the
            // PDF icon.
            String name = fileName.toLowerCase();
            if (name.endsWith(".pdf")) {
                previewImage.setImageResource(R.mipmap.icon_file_pdf);
            } else if (name.endsWith(".txt")) {
                previewImage.setImageResource(R.mipmap.icon_file_txt);
            } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
                previewImage.setImageResource(R.mipmap.icon_file_word);
            } else if (name.endsWith(".xls")) {
                previewImage.setImageResource(R.mipmap.icon_file_xls);
            } else {
                previewImage.setImageResource(R.mipmap.icon_file_other);
            }
        }
        // The mode follows the launching intent, not the current file, so every refresh gives the
        // same answer.
        if(intent.hasExtra("bean")){   // 有传入记录对象，就是校验记录
            changeFileButton.setVisibility(View.GONE);
            calibrateButton.setText("查看校验报告");
            isVerified = true;
            //取出校验结果
            boolean isSuccessed = infoData.getIs_successed();
            if (isSuccessed) {
                // Concatenating with "" turns the record's values into text for setText.
                timeText.setText(""+infoData.getForensics_time());
                addressText.setText(""+infoData.getForensics_location());
                verifyAddressText.setText(""+infoData.getVerify_location());
                userNameText.setText(infoData.getUser());
                calibrateButton.setVisibility(View.VISIBLE);
                resultSuccessLayout.setVisibility(View.VISIBLE);
                resultFailureLayout.setVisibility(View.GONE);
            } else {
                calibrateButton.setVisibility(View.GONE);
                resultSuccessLayout.setVisibility(View.GONE);
                resultFailureLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // In local mode the file can be changed, and both result panels stay hidden.
            changeFileButton.setVisibility(View.VISIBLE);
            calibrateButton.setText("证 据 校 验");
        //刷新初始布局
            resultSuccessLayout.setVisibility(View.GONE);
            resultFailureLayout.setVisibility(View.GONE);
            calibrateButton.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The new path comes in the "Path" extra and goes through the same steps as
            // onPickReturn.
            if (requestCode == 4116) {//更改文件
                String tempPath = data.getStringExtra("Path");
                LogUtil.d("tempPath: " + tempPath);
                filePath = tempPath;
                file = new File(filePath);
                fileName = file.getName();
                fileNameCalibrateText.setText(fileName);
                fileNameText.setText(fileName);
                fileSizeText.setText(FileUtils.getAutoFileOrFilesSize(filePath));
                fileType = FileUtils.getFileType(filePath);

                //刷新文件布局
                refreshFileView();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calibrate:
                if(isVerified){
                    //查看校验报告
                    Intent intent = new Intent(CalibrateActivity.this, PdfViewActivity.class);
                    intent.putExtra("verify_id", verifyId);
                    startActivity(intent);
                }else {
                    //文件存证
                    if (!TextUtils.isEmpty(location)) {
                        try {
                            showLoading("证据校验中");
                            RequestParams params = new RequestParams();
                            AsyncHttpClient client = new AsyncHttpClient();
                            // Both timeouts are 100,000 ms, which is 100 seconds.
                            client.setConnectTimeout(100000);
                            client.setResponseTimeout(100000);
                            client.setMaxConnections(100000);
                            // Session values come from the DATA_LOGIN preferences; missing keys
                            // become empty strings in the cookie and CSRF header.
                            SharedPreferences sharedPreferences1 = getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
                            String csrToken = sharedPreferences1.getString("csrToken", "");
                            client.addHeader("cookie", "csrftoken=" + csrToken + "; " + "sessionid=" + sharedPreferences1.getString("sessionid", ""));
                            client.addHeader("X-CSRFToken", sharedPreferences1.getString("csrToken", ""));
                            client.addHeader("referer", "https://portal.example/.");
                            params.put("location", location);
                            // The file is Base64-encoded and decoded back to its original bytes,
                            // so the whole file is held in memory before upload.
                            ByteArrayInputStream fileArray = new ByteArrayInputStream(Base64Encoder.decode(EncodeUtil.encodeBase64File(file)));
                            // Sent as the multipart part "file" under the file's name, alongside
                            // the "location" field.
                            params.put("file", fileArray, fileName);
                            // The request runs asynchronously; CalibrateResponseHandler gets this
                            // activity so it can act on the reply.
                            client.post(CalibrateActivity.this, AppConfig.forensicsVerifyPath, params, new CalibrateResponseHandler(CalibrateActivity.this));
                        } catch (Exception e) {
                            // Any error while building the request, such as a failure reading the
                            // file, shows a failure toast and clears the loading state.
                            ToastManager.getInstance(CalibrateActivity.this).show("文件存证失败。", null);
                            dismissLoading();
                        }
                    } else {
                        ToastUtil.showShort(CalibrateActivity.this, "请稍后校验，正在获取定位地址...");
                    }
                }
                break;
            case R.id.btn_change_file_calibrate:
                // Cleared before picking, so the main button verifies the new file rather than
                // opening a report.
                isVerified = false;
                pickFile(CalibrateActivity.this);
                break;
            default:
                break;
        }
    }
    @Override
    public void onPickReturn(Uri uri, Bitmap bitmap, File file, String filePath) {
        this.filePath = filePath;
        this.file = new File(this.filePath);
        fileName = this.file.getName();
        fileNameCalibrateText.setText(fileName);
        fileNameText.setText(fileName);
        fileSizeText.setText(FileUtils.getAutoFileOrFilesSize(this.filePath));
        fileType = FileUtils.getFileType(this.filePath);
        //刷新文件布局
        refreshFileView();
    }
}
