/*
 * Lets the user choose a video, audio, photo or other file for cloud storage. Each menu row opens
 * a picker from BaseActivity with this activity as the listener. Whatever is picked arrives in
 * onPickReturn, which opens ForensicsActivity with the path and the type CLOUD_FORENSICS.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.IPickPhotoListener;
import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

import java.io.File;

public class CloudForensicsActivity extends BaseActivity implements View.OnClickListener, IPickPhotoListener {
    public LinearLayout videoLayout;
    public LinearLayout audioLayout;
    public LinearLayout photoLayout;
    public LinearLayout otherLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forensics_cloud;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(CloudForensicsActivity.this);
        navBar.hideRight();
        navBar.setTitle("云端存证");

        videoLayout = findViewById(R.id.layout_video_cloud);
        audioLayout = findViewById(R.id.layout_audio_cloud);
        photoLayout = findViewById(R.id.layout_photo_cloud);
        otherLayout = findViewById(R.id.layout_other_cloud);

        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_video_cloud:
                // Each picker reports back through onPickReturn, so all four rows end on the same
                // screen.
                pickVideoFile(this);
                break;
            case R.id.layout_audio_cloud:
                pickAudio(this);
                break;
            case R.id.layout_photo_cloud:
                pickFromGallery(false,this);
                break;
            case R.id.layout_other_cloud:
                pickFile(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPickReturn(Uri uri, Bitmap bitmap, File file, String filePath) {
        Intent intent = new Intent(this, ForensicsActivity.class);
        intent.putExtra("FORENSICS_TYPE", "CLOUD_FORENSICS");
        intent.putExtra("FILE_PATH", filePath);
        startActivity(intent);
    }

}
