/*
 * Starts a WavRecorder as soon as the screen opens, writing to a timestamped file under external
 * storage, app name, username and the record folder, while a chronometer and five wave animations
 * run. One pause button toggles recorder pause and resume together with the timer and the
 * animations; isRecording is false while audio is being captured and true while paused. The
 * confirm button releases the recorder and passes the file path and "office_id" to
 * ForensicsActivity. Back and delete only finish, and onDestroy releases the recorder and resets
 * the views.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.jaeger.library.StatusBarUtil;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.DataTime;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PreferenceUtils;
import com.norlalin.easy.R;

import app.forensics.audio.recorder.AudioRecorderBase;
import app.forensics.audio.recorder.RecordConfig;
import app.forensics.audio.recorder.RecordingSource;
import app.forensics.audio.recorder.RecordingState;
import app.forensics.audio.recorder.RecorderContract;
import app.forensics.audio.recorder.WavRecorder;

import java.io.File;
import java.io.IOException;

public class AudioActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout topLayout,backLayout;
    public Chronometer timer;//定时器

    public LinearLayout buttonsLayout;
    public FrameLayout deleteLayout,sureLayout,pauseLayout;
    public AnimationDrawable waveAnim1,waveAnim2,waveAnim3,waveAnim4,waveAnim5;
    public ImageView animImage,pauseIcon;
    /**
     * Starts false while the recorder already runs and flips on every pause-button click, so true
     * means paused.
     */
    public boolean isRecording = false;//记录 播放 状态
    /**
     * Holds the directory first, then the full file path that WavRecorder writes to and that is
     * passed on to ForensicsActivity.
     */
    public String filePath;//录音文件路径
    public RecorderContract recorder;
    /**
     * Stays 0 until the first pause; on resume it shifts the chronometer base by the length of the
     * pause.
     */
    public long pauseElapsed;//!暂停时刻 ms

    public final void initRecorder(){
        // Chunked recording source built over a state that holds fixed config values.
        RecordingSource source = new RecordingSource.ChunkedRecordingSource(new RecordingState.RecordingStateImpl(new RecordConfig.RecordConfigImpl(1,2,16,44100)));
        filePath = Environment.getExternalStorageDirectory().toString() + "/" + getString(net.ossrs.yasea.R.string.app_name)
                    + "/" + PreferenceUtils.getUsername(this) + "/" + getString(R.string.recordFile) + "/";
        String dirPath = filePath;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();//如果文件夹不存在 创建文件夹
        }
        //保存文件
        filePath = filePath + DataTime.getCurrentTime(this,"yyyyMMddHHmmss") + ".mp3";
        FileUtils fileUtils = new FileUtils();
        // Keeps asking FileUtils for a copy name until it finds a path that does not exist.
        if (fileUtils.fileIsExists(filePath)){//文件重名

            while (fileUtils.fileIsExists(filePath)) {//!防止重名一直在重复添加
                filePath = dirPath + fileUtils.getCopyNameFromOriginal(filePath)+".mp3";
            }
        }
        Uri contentUri = Uri.fromFile(new File(filePath));
        //!需要7.0 保护 FileUriExposedException ---------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
        }
        LogUtil.e("mFilePath; "+filePath);
        // The recorder is bound to the final path chosen above.
        recorder = new WavRecorder(source, new File(filePath));
    }

    public final void startTimer(){
        timer.setBase(SystemClock.elapsedRealtime());//计时器清零
        // Read right after the base is reset, the difference is 0, so hour is 0 and the format
        // becomes "00:%s", putting "00:" before the chronometer's own minutes and seconds.
        int hour = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
        timer.setFormat("0"+String.valueOf(hour)+":%s");
        timer.start();
    }

    @Override
    public void initView() {
        topLayout = findViewById(R.id.layout_top_audio);
        backLayout = findViewById(R.id.layout_back_audio);
        timer = findViewById(R.id.chr_timer_audio);

        buttonsLayout = findViewById(R.id.layout_buttons_audio);
        deleteLayout = findViewById(R.id.layout_del_audio);
        sureLayout = findViewById(R.id.layout_sure_audio);
        pauseLayout = findViewById(R.id.layout_pause_audio);
        animImage = findViewById(R.id.iv_anim);
        pauseIcon = findViewById(R.id.iv_pause_audio);
        StatusBarUtil.setTranslucentForImageView(this, 0, topLayout);
        //点击事件
        backLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        sureLayout.setOnClickListener(this);
        pauseLayout.setOnClickListener(this);
        //动画设置
        waveAnim1 = (AnimationDrawable) animImage.getBackground();
        waveAnim2 = (AnimationDrawable) findViewById(R.id.iv_anim_2).getBackground();
        waveAnim3 = (AnimationDrawable) findViewById(R.id.iv_anim_3).getBackground();
        waveAnim4 = (AnimationDrawable) findViewById(R.id.iv_anim_4).getBackground();
        waveAnim5 = (AnimationDrawable) findViewById(R.id.iv_anim_5).getBackground();
        waveAnim1.start();
        waveAnim2.start();
        waveAnim3.start();
        waveAnim4.start();
        waveAnim5.start();

        // The recorder must exist before startRecording, and the timer starts alongside so its
        // display matches the recording time.
        initRecorder();
        startTimer();//计时器连接

        recorder.startRecording();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back_audio:
            case R.id.layout_del_audio:
                // Both buttons only finish; the recorder is released in onDestroy.
                finish();
                break;
            case R.id.layout_sure_audio:
                ((WavRecorder)recorder).release();
                Intent intent = new Intent(this,ForensicsActivity.class);
                intent.putExtra("FORENSICS_TYPE","AUDIO_FORENSICS");
                intent.putExtra("FILE_PATH",filePath);
                intent.putExtra("office_id",getIntent().getStringExtra("office_id"));
                startActivity(intent);
                finish();
                break;
            case R.id.layout_pause_audio:
                // Creating a new recorder here also picks a new file name.
                if (recorder == null){
                    initRecorder();
                }
                if (!isRecording) {
                    pauseIcon.setImageResource(R.mipmap.icon_start);
                    ((AudioRecorderBase)recorder).pause();
                    // Marks when the pause began, for the base shift on resume.
                    pauseElapsed = SystemClock.elapsedRealtime();
                    timer.stop();
                    waveAnim1.stop();
                    waveAnim2.stop();
                    waveAnim3.stop();
                    waveAnim4.stop();
                    waveAnim5.stop();
                    //!暂停录制
                } else {
                    pauseIcon.setImageResource(R.mipmap.icon_pause_bg);
                    ((AudioRecorderBase)recorder).resume();
                    //暂停结束
                    //计时器继续计时,但是之前的时间也算开始时间里的
                    if (pauseElapsed != 0L) {
                        // Example: paused when the display showed 10 s and resumed 5 s later, the
                        // base moves forward 5000 ms, so the display continues from 10 s.
                        long realCountTime = SystemClock.elapsedRealtime() - pauseElapsed;
                        timer.setBase(timer.getBase() + realCountTime);
                    } else {
                        // Without a recorded pause, the timer restarts from zero.
                        startTimer();
                    }
                    timer.start();

                    //还原动画状态
                    waveAnim1.start();
                    waveAnim2.start();
                    waveAnim3.start();
                    waveAnim4.start();
                    waveAnim5.start();
                }
                isRecording = !isRecording;
                break;
        }
    }


    @Override
    public void onDestroy() {
        // The RuntimeException catch covers release being called a second time after the confirm
        // button already released the recorder.
        super.onDestroy();
        buttonsLayout.setVisibility(View.VISIBLE);
        try {
            ((WavRecorder)recorder).release();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }

        timer.stop();
        timer.setBase(SystemClock.elapsedRealtime());
        waveAnim1.stop();
        waveAnim2.stop();
        waveAnim3.stop();
        waveAnim4.stop();
        waveAnim5.stop();
        pauseIcon.setImageResource(R.mipmap.icon_start);
        LogUtil.d("onDestroy ... ");
        if (recorder != null) {
            recorder = null;
        }
    }

}
