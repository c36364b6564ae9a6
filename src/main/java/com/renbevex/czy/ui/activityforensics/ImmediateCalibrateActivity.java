/*
 * Offers four tiles for checking an existing evidence file. The video, audio and photo tiles open
 * the ExDialog file browser at a per-user subfolder, and the other tile uses the generic file
 * picker. Whichever way a file is chosen, its path and a type string go in an intent to
 * CalibrateActivity. The forensicsType field carries the type chosen at tap time over to
 * onActivityResult, so it is set before the browser is launched.
 */
package com.renbevex.czy.ui.activityforensics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.IPickPhotoListener;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.norlalin.easy.R;

import java.io.File;

/**
 * 文件说明：即时校对
 */
public class ImmediateCalibrateActivity extends BaseActivity implements View.OnClickListener, IPickPhotoListener {

    /**
     * Tile views; each sends its clicks to onClick, which tells them apart by view id.
     */
    public LinearLayout videoLayout,audioLayout,photoLayout,otherLayout;
    /**
     * Per-user root built in initView; it ends with a slash so subfolder names can be appended
     * directly.
     */
    public String storageDir;
    public Intent intent;
    /**
     * Type tag of the last tapped tile, read back when the browser result arrives, because the
     * result itself carries only a path.
     */
    public String forensicsType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_immediate_calibrate;
    }

    @Override
    public void initView() {
        NavBar nav = new NavBar(this);
        nav.hideRight();
        nav.setTitle("");

        videoLayout = findViewById(R.id.layout_video_calibrate);
        audioLayout = findViewById(R.id.layout_audio_calibrate);
        photoLayout = findViewById(R.id.layout_photo_calibrate);
        otherLayout = findViewById(R.id.layout_other_calibrate);

        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        // Builds external storage root + app name + logged-in username + "/", e.g.
        // <root>/<app>/<user>/; the app name is read through the net.ossrs.yasea resource class
        // rather than this app's R.
        storageDir = Environment.getExternalStorageDirectory().toString() + "/" + getString(net.ossrs.yasea.R.string.app_name) + "/" + PreferenceUtils.getUsername(ImmediateCalibrateActivity.this) + "/";
    }

    @Override
    public void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // 4115 is the request code every browser tile uses, so one branch serves all three;
            // the chosen file comes back under the Path extra while forensicsType still holds the
            // tile's value.
            if (requestCode == 4115) {
                String tempFile = data.getStringExtra("Path");
                LogUtil.d("tempPath: " + tempFile);
                Intent calibrateIntent = new Intent(ImmediateCalibrateActivity.this, CalibrateActivity.class);
                calibrateIntent.putExtra("FORENSICS_TYPE", forensicsType);
                calibrateIntent.putExtra("FILE_PATH", tempFile);
                startActivity(calibrateIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_video_calibrate:
                forensicsType = "VIDEO_FORENSICS";
                intent = new Intent();
                intent.putExtra("title", getString(R.string.openFileBtn));
                intent.putExtra("parent", false);
                // The folder URI tells ExDialog where to start browsing; the title and parent
                // extras are read by ExDialog.
                intent.setData(Uri.fromFile(new File(storageDir + getString(R.string.videoFile) + "/")));
                intent.setClass(this, ExDialog.class);
                startActivityForResult(intent, 4115);
                break;
            case R.id.layout_audio_calibrate:
                forensicsType = "AUDIO_FORENSICS";
                intent = new Intent();
                intent.putExtra("title", getString(R.string.openFileBtn));
                intent.putExtra("parent", false);
                intent.setData(Uri.fromFile(new File(storageDir + getString(R.string.recordFile) + "/")));
                intent.setClass(this, ExDialog.class);
                startActivityForResult(intent, 4115);
                break;
            case R.id.layout_photo_calibrate:
                forensicsType = "PHOTO_FORENSICS";
                intent = new Intent();
                intent.putExtra("title", getString(R.string.openFileBtn));
                intent.putExtra("parent", false);
                intent.setData(Uri.fromFile(new File(storageDir + getString(R.string.photoFile) + "/")));
                intent.setClass(this, ExDialog.class);
                startActivityForResult(intent, 4115);
                break;
            case R.id.layout_other_calibrate:
                // No folder or type is fixed here; the activity hands itself over as the
                // IPickPhotoListener, and the type is worked out in onPickReturn.
                pickFile(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPickReturn(Uri uri, Bitmap image, File file, String imgPath) {
        // The type comes from the picked path via FileUtils.getFileType instead of from a tile,
        // and the same FORENSICS_TYPE and FILE_PATH extras as the browser branch are sent.
        forensicsType = FileUtils.getFileType(imgPath);
        intent = new Intent(ImmediateCalibrateActivity.this, CalibrateActivity.class);
        intent.putExtra("FORENSICS_TYPE", forensicsType);
        intent.putExtra("FILE_PATH", imgPath);
        startActivity(intent);
    }
}
