/*
 * A screen with a single take-photo area; tapping it starts a capture through the base class's
 * capturePhoto, with this activity as the listener. When the photo comes back, onPickReturn opens
 * ForensicsActivity with a photo type marker, the photo's file path and the "office_id" extra
 * taken from this screen's own intent.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.IPickPhotoListener;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.norlalin.easy.R;

import java.io.File;

/**
 * 拍照取证
 */

public class PhotoForensicsActivity extends BaseActivity implements View.OnClickListener, IPickPhotoListener {

    public LinearLayout takePhotoLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forensics_photo;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.hideRight();
        navBar.setTitle("");
        takePhotoLayout = findViewById(R.id.layout_take_photo);
        takePhotoLayout.setOnClickListener(this);
        PreferenceUtils.getUsername(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_take_photo:
                capturePhoto(false, this);
                break;
        }
    }

    @Override
    public void onPickReturn(Uri mPhotoUri, Bitmap bitmap, File bitmapFile, String filePath) {
        Intent intent = new Intent(PhotoForensicsActivity.this,ForensicsActivity.class);
        intent.putExtra("FORENSICS_TYPE", "PHOTO_FORENSICS");
        intent.putExtra("FILE_PATH",filePath);
        LogUtil.e("-----------"+filePath);
        // getStringExtra returns null when the launching intent lacked "office_id", and that null
        // is passed along as is.
        intent.putExtra("office_id", getIntent().getStringExtra("office_id"));
        startActivity(intent);
    }

    @Override
    public void initData() {

    }
}
