/*
 * Entry screen for audio evidence: its single button opens AudioActivity only when
 * hasAllPermissions from BaseActivity returns true, otherwise it shows a long toast saying the
 * feature cannot be used without authorization.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.ToastUtil;
import com.norlalin.easy.R;

public class AudioForensicsActivity extends BaseActivity implements View.OnClickListener {


    public LinearLayout takeAudioLayout;   //录音按钮

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.hideRight();
        navBar.setTitle("音频取证");

        takeAudioLayout = findViewById(R.id.layout_take_audio);
        takeAudioLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.layout_take_audio:
                // Without every permission no recording screen opens, and nothing asks for the
                // permissions from this click.
                if (hasAllPermissions()) {
                    Intent intent = new Intent(this, AudioActivity.class);
                    // "office_id" is passed unchanged; AudioActivity forwards it to
                    // ForensicsActivity.
                    intent.putExtra("office_id",getIntent().getStringExtra("office_id"));
                    startActivity(intent);
                } else {
                    ToastUtil.showLong(this, "未授权，功能无法使用");
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forensics_audio;
    }
}
