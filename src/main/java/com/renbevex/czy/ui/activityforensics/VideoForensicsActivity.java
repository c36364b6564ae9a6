/*
 * Entry screen for video evidence. Tapping the video area starts a capture, and the returned file
 * path is passed to ForensicsActivity as a VIDEO_FORENSICS item.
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

public class VideoForensicsActivity extends BaseActivity implements View.OnClickListener, IPickPhotoListener {

    public LinearLayout takeVideoLayout;


    @Override
    public int getLayoutId() {
        return R.layout.activity_forensics_video;
    }

    @Override
    public void initView() {
        NavBar nav = new NavBar(this);
        nav.hideRight();
        nav.setTitle("视频取证");
        takeVideoLayout = findViewById(R.id.layout_take_video);
        takeVideoLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_take_video:
                // Passes this activity as the IPickPhotoListener, so the captured result comes
                // back through onPickReturn.
                captureVideo(this);
                break;
        }
    }

    @Override
    public void onPickReturn(Uri uri, Bitmap bitmap, File file, String path) {
        Intent intent = new Intent(this, ForensicsActivity.class);
        intent.putExtra("FORENSICS_TYPE", "VIDEO_FORENSICS");
        intent.putExtra("FILE_PATH", path);
        // office_id is passed on unchanged from this activity's own intent, and is null if that
        // intent lacks it.
        intent.putExtra("office_id", getIntent().getStringExtra("office_id"));
        startActivity(intent);
    }
}
