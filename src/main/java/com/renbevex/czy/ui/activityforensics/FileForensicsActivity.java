/*
 * Screen for file evidence: tapping the take-photo layout starts a file pick, and the picked
 * file's path is forwarded to ForensicsActivity. initView sets up the nav bar and the click
 * listener, and onPickReturn, the IPickPhotoListener callback, starts the next screen.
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
import com.renbevex.czy.util.PreferenceUtils;
import com.norlalin.easy.R;

import java.io.File;

public class FileForensicsActivity extends BaseActivity implements View.OnClickListener, IPickPhotoListener{

    public LinearLayout layoutTakePhoto;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forensics_file;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.hideRight();
        navBar.setTitle("文件存证");
        layoutTakePhoto = findViewById(R.id.layout_take_photo);
        layoutTakePhoto.setOnClickListener(this);

        PreferenceUtils.getUsername(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_take_photo) {
            pickFile(FileForensicsActivity.this);
        }
    }


    @Override
    public void onPickReturn(Uri uri, Bitmap bitmap, File file, String filePath) {
        // Only filePath is passed on; the Uri, Bitmap and File arguments are not used here.
        // office_id is relayed from this activity's own launching intent, and FORENSICS_TYPE is
        // fixed to CLOUD_FORENSICS.
        Intent intent = new Intent(FileForensicsActivity.this, ForensicsActivity.class);
        intent.putExtra("FORENSICS_TYPE", "CLOUD_FORENSICS");
        intent.putExtra("office_id", getIntent().getStringExtra("office_id"));
        intent.putExtra("FILE_PATH", filePath);
        startActivity(intent);
    }
}
