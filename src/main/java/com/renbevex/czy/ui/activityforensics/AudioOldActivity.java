/*
 * Records microphone audio into a file for the audio forensics flow. Tapping the record area
 * builds a per-user folder path and picks an unused timestamped name. It pre-writes a 44-byte
 * header sized for MAX_TIME of audio, reopens the file and starts AudioOldTaskThread with this
 * activity. Tapping again, pausing, deleting or confirming stops and releases the recorder and
 * closes the file. The recorder, file handle and flags live in public fields, so code holding the
 * activity can reach them. initConfig must run before initRecorder, because the AudioRecord is
 * built from sampleRate, channelCount and audioFormat.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.jaeger.library.StatusBarUtil;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.DataTime;
import com.renbevex.czy.util.FileUtils;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PreferenceUtils;
import com.norlalin.easy.R;

import app.forensics.AudioOldTaskThread;
import app.forensics.AudioRecordingThread;
import app.forensics.audio.recorder.WavRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

//录音页面
public class AudioOldActivity extends BaseActivity implements View.OnClickListener {
    public int audioFormat;
    //录音文件保存路径
    public String filePath;
    public RecordCallback recordCallback;
    public LinearLayout topLayout;
    public LinearLayout backLayout;
    public Chronometer timerView;
    public FrameLayout recordLayout;
    public LinearLayout buttonsLayout;
    public FrameLayout deleteLayout;
    public FrameLayout sureLayout;
    public WaveformView1 waveformView;
    /**
     * Handle on the current recording file: opened in onClick, opened again after the header
     * write, and closed by stopRecording and again by onStop.
     */
    public RandomAccessFile wavFile;
    /**
     * When the header is written, this holds the audio byte count for MAX_TIME; afterwards it
     * holds that count plus 44.
     */
    public int auSize;
    /**
     * Recording length limit in milliseconds; initConfig sets 60,000.
     */
    public int MAX_TIME;
    public int sampleRate;
    public int channelCount;
    /**
     * When zero, startRecording moves the file pointer to byte 44, so audio lands after the header
     * instead of over it.
     */
    public int numWrittenBytes;
    /**
     * Minimum capture buffer from AudioRecord.getMinBufferSize for the current parameters, also
     * used as the recorder's buffer size.
     */
    public int bufferSize;
    public AudioRecord recorder;
    public boolean isRecording;
    public int recordingChunks;
    public Thread recordingThread;
    public int silenceChunks;
    public int volumeCount;
    public boolean isPaused;
    public long elapsedTime;
    public long duration;
    /**
     * True while a recording session is shown; decides whether a tap on the record area starts or
     * stops recording.
     */
    public boolean recordViewActive = false;
    public int recordingState = 1;
    /**
     * Bound to the looper of the thread that constructs the activity; its handleMessage only
     * copies recordCallback into a local.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            RecordCallback callback = AudioOldActivity.this.recordCallback;
        }
    };

    public AudioOldActivity() {
        // 计时器消息：1 开始计时，2 停止计时
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        stopTimer();
                    }
                } else {
                    // Resetting the base to now makes the computed minute count 0, so the format
                    // becomes "00:%s"; the chronometer fills %s with MM:SS and shows "00:00:05"
                    // after five seconds.
                    timerView.setBase(SystemClock.elapsedRealtime());
                    int minutes = (int) ((SystemClock.elapsedRealtime() - timerView.getBase()) / 1000L / 60L);
                    timerView.setFormat("0" + minutes + ":%s");
                    timerView.start();
                }
                // Returning false leaves the message unconsumed, so the Handler's own
                // handleMessage also runs.
                return false;
            }
        });
    }

    /**
     * Static entry that starts recording on a given activity, for code that holds only the
     * instance.
     */
    public static void launchRecording(AudioOldActivity activity) {
        activity.startRecording();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio;
    }
    @Override
    public void initView() {
        topLayout = findViewById(R.id.layout_top_audio);
        backLayout = findViewById(R.id.layout_back_audio);
        timerView = findViewById(R.id.chr_timer_audio);
        recordLayout = findViewById(R.id.layout_record_audio);
        buttonsLayout = findViewById(R.id.layout_buttons_audio);
        deleteLayout = findViewById(R.id.layout_del_audio);
        sureLayout = findViewById(R.id.layout_sure_audio);

        StatusBarUtil.setTranslucentForImageView(this, 0, topLayout);
        waveformView = findViewById(R.id.waveform);
        backLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        sureLayout.setOnClickListener(this);

        // Order matters: initRecorder reads the parameters that initConfig sets.
        initConfig();
        initRecorder();
    }

    @Override
    public void initData() {}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back_audio:
                // Back closes the page in every state; onPause stops a running recording.
                finish();
                break;
            case R.id.layout_record_audio:
                // A second tap ends the session: the record button returns, the waveform hides,
                // and the recorder and file are released.
                if (recordViewActive) { // 停止录音
                    recordLayout.setVisibility(View.VISIBLE);
                    waveformView.setVisibility(View.GONE);
                    recordViewActive = false;
                    stopRecording();
                } else { // 开始录音
                    // stopRecording releases and nulls the recorder, so each new session needs a
                    // fresh one built from these parameters.
                    initConfig();
                    initRecorder();
                    //生成文件路径
                    filePath = Environment.getExternalStorageDirectory().toString()
                            + "/" + getString(net.ossrs.yasea.R.string.app_name)
                            + "/" + PreferenceUtils.getUsername(AudioOldActivity.this)
                            + "/" + getString(R.string.recordFile) + "/";
                    // The folder is kept separately because filePath gets the file name appended,
                    // and the collision loop rebuilds names from this folder.
                    String dirPath = filePath;
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    //使用日期重命名
                    filePath = filePath + DataTime.getCurrentTime(AudioOldActivity.this, "yyyyMMddHHmmss") + ".mp3";
                    new FileUtils();
                    // Repeats until FileUtils reports no file at the candidate path, each time
                    // deriving a new name from the previous candidate.
                    while (FileUtils.fileIsExists(filePath)) {
                        filePath = dirPath + FileUtils.getCopyNameFromOriginal(filePath) + ".mp3";
                    }
                    Uri fileUri = Uri.fromFile(new File(filePath));
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
                    }
                    //创建录音文件
                    try {
                        wavFile = new RandomAccessFile(filePath, "rw");
                        // Size in bytes of MAX_TIME of audio: 44100 * 60000 / 1000 * 2 =
                        // 5,292,000. The long cast matters because 44100 * 60000 = 2,646,000,000
                        // would overflow an int.
                        auSize = (int) (((long) (sampleRate) * MAX_TIME / 1000) * 2);
                        writeWavHeader(wavFile, true, auSize);//写入文件头
                        // From here on auSize includes the 44-byte header, e.g. 5,292,044.
                        auSize += 44;// 加上文件头的长度才是实际的文件大小
                        // writeWavHeader closes the file's channel, which also closes this
                        // RandomAccessFile, so a fresh handle is opened for the audio data.
                        wavFile = new RandomAccessFile(filePath, "rw");
                    }catch (Exception e){
                        e.printStackTrace();
                        // On failure the screen stays in its start state and recordViewActive
                        // stays false.
                        return;
                    }
                    recordLayout.setVisibility(View.GONE);
                    waveformView.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);

                    try {
                        Thread thread = new AudioOldTaskThread(AudioOldActivity.this);
                        thread.start();
                        // Set only after the thread starts, so a failed start leaves the next tap
                        // trying to begin again.
                        recordViewActive = true;
                    }catch (Exception e) { e.printStackTrace(); }


                }
                break;
            case R.id.layout_del_audio:
                // Recording is stopped and the file closed before it is deleted; the delete result
                // is only logged.
                resetRecordView();
                LogUtil.d("ret: "+ FileUtils.deleteSingleFile(filePath));
                break;
            case R.id.layout_sure_audio:
                // Stopping first closes the file before its path goes to ForensicsActivity tagged
                // AUDIO_FORENSICS.
                resetRecordView();
                Intent intent = new Intent(AudioOldActivity.this, ForensicsActivity.class);
                intent.putExtra("FORENSICS_TYPE", "AUDIO_FORENSICS");
                intent.putExtra("FILE_PATH", filePath);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops capture and releases the recorder; onResume builds a new one.
        stopRecording();
    }

    @Override
    public void onResume() {
        super.onResume();
        initRecorder();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopRecording may already have closed the file; any close error here is ignored.
        try {
            if (wavFile != null) {
                wavFile.close();
            }
        } catch (Exception e) {
        }
    }
    //重置录音界面为初始状态
    public final void resetRecordView() {
        recordLayout.setVisibility(View.VISIBLE);
        waveformView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the buttons' space in the layout.
        buttonsLayout.setVisibility(View.INVISIBLE);
        recordViewActive = false;
        stopRecording();
    }
    public final void initConfig() {
        MAX_TIME = 60 * 1000; // 1分钟
        sampleRate = 44100;
        // Holds an AudioFormat channel-configuration constant, which writeWavHeader also uses as
        // its channel count in the byte-rate formula.
        channelCount = AudioFormat.CHANNEL_IN_DEFAULT;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        duration = MAX_TIME;
    }

    public final void initRecorder() {
        bufferSize = AudioRecord.getMinBufferSize(
                sampleRate,
                channelCount,
                audioFormat);
        LogUtil.d( "initRecorder: bufferSize:" + bufferSize);
        // Releasing the previous instance first frees the microphone before the new AudioRecord
        // claims it.
        if (recorder != null) {
            recorder.release();
        }
        recorder = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate,
                channelCount,
                audioFormat,
                bufferSize);
    }

    public final void startRecording() {
        try { // 开启录音
            // Throws if the recorder is null or not initialized; the catch rebuilds it so a later
            // attempt can succeed, and isRecording stays unchanged.
            recorder.startRecording();
            if (numWrittenBytes == 0) { // 重新开始录音
                try {
                    wavFile.seek(44L);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            isRecording = true;
            recordingState = 1;
            // 开启音频流操作线程
            recordingThread = new AudioRecordingThread(this);
            recordingThread.start();
        } catch (Exception e) { // 录音开启失败，重新初始化录音参数
            initRecorder();
        }
    }

    public final void stopRecording() {
        try { // 停止录音
            isRecording = false;
            recordingThread = null;
            if (recorder != null) {
                // stop() is called only while capturing; release() runs in any state, and nulling
                // the field makes later calls skip this block.
                if (recorder.getRecordingState() ==
                        AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }
                recorder.release();
                recorder = null;
            }
            if (wavFile != null) {
                wavFile.close();
            }
        } catch (Exception e) {
        }
    }
    public final void writeWavHeader(RandomAccessFile randomAccessFile, boolean forRecord, int auSize) {

        if (forRecord) {
            try {
                // Bytes per second for 16-bit samples, channelCount * 16 * sampleRate / 8; for a
                // value of 1 at 44,100 Hz that is 88,200.
                long byteRate = channelCount * 16L * sampleRate / 8;
                long totalLen = auSize;
                // With auSize 5,292,000, the first two arguments are 5,291,964 and 5,292,000.
                byte[] h = WavRecorder.wavHeader(totalLen - 36L, totalLen, sampleRate, channelCount, byteRate);
                FileChannel fileChannel = randomAccessFile.getChannel();
                // Mapping the first 44 bytes read-write grows a shorter file to 44 bytes; the
                // header array must fit in that region, or put throws BufferOverflowException.
                MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, 44);
                mappedByteBuffer.put(h);

                // Closing the channel also closes the RandomAccessFile, which is why onClick opens
                // the file again.
                fileChannel.close();
                LogUtil.d("createWaveFile------ OK ");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止计时
     *
     */
    public void stopTimer() {
        timerView.stop();
    }

    public interface RecordCallback {}

}
