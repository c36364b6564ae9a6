/*
 * Start screen for evidence verification. Tapping the list entry opens VerifyListActivity. Tapping
 * the photo area starts a file pick, and when the pick returns, its path is forwarded to
 * CalibrateActivity.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.IPickPhotoListener;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.norlalin.easy.R;

import java.io.File;

public class VerifyForensicsActivity extends BaseActivity implements View.OnClickListener, IPickPhotoListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_forensics_verify;
    }

    @Override
    public void initView() {
        NavBar nav = new NavBar(this);
        nav.hideRight();
        nav.setTitle("证 据 校 验");
        findViewById(R.id.tv_verify_list).setOnClickListener(this);
        findViewById(R.id.layout_take_photo).setOnClickListener(this);
        PreferenceUtils.getUsername(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verify_list:
                openVerifyList();
                break;
            case R.id.layout_take_photo:
                // Passes this activity as the IPickPhotoListener, so the result arrives in
                // onPickReturn.
                pickFile(this);
                break;
        }
    }

    public void openVerifyList() {
        startActivity(new Intent(this, VerifyListActivity.class));
    }

    @Override
    public void onPickReturn(Uri uri, Bitmap bitmap, File file, String path) {
        Intent intent = new Intent(this, CalibrateActivity.class);
        intent.putExtra("FILE_PATH", path);
        startActivity(intent);
    }
}
