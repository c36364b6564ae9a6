package app.forensics;

import com.renbevex.czy.ui.activityforensics.AudioOldActivity;
import com.renbevex.czy.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 音频录制线程
 */
public class AudioRecordingThread extends Thread {

    public final AudioOldActivity activity;

    public AudioRecordingThread(AudioOldActivity activity) {
        this.activity = activity;
    }

    /**
     * Loops while isRecording. Each read goes whole to the wav file, and the same samples go to
     * the waveform; it returns once recording stops or no data is read.
     */
    @Override
    public void run() {
        byte[] buffer = new byte[activity.bufferSize];
        short[] samples = new short[activity.bufferSize / 2];
        while (activity.isRecording) {
            try {
                // 没有录音实例时继续等待
                if (null != activity.recorder) {
                    int bufferReadResult = activity.recorder.read(buffer, 0, activity.bufferSize);
                    LogUtil.d("run------ bufferReadResult " + bufferReadResult);

                    // 3 is AudioRecord.RECORDSTATE_RECORDING.
                    if (activity.recorder.getRecordingState() == 3) {
                        if (bufferReadResult > 0) {
                            // Only the bytes read are written; the waveform gets them as 16-bit
                            // little-endian samples.
                            activity.wavFile.write(buffer, 0, bufferReadResult);
                            ByteBuffer.wrap(buffer, 0, bufferReadResult & ~1)
                                    .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, 0, bufferReadResult / 2);
                            Arrays.fill(samples, bufferReadResult / 2, samples.length, (short) 0);
                            activity.waveformView.addSamples(samples);
                            activity.numWrittenBytes = (int) activity.wavFile.getFilePointer();
                            LogUtil.d("run------ getFilePointer:" + activity.numWrittenBytes);
                            continue;
                        }
                    }
                    // 录音已停止或未读到数据时结束线程
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.d("Exception: " + ex.toString());
                activity.uiHandler.sendEmptyMessage(0);
            }
        }
    }
}
