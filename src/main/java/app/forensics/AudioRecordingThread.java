package app.forensics;

import com.renbevex.czy.ui.activityforensics.AudioOldActivity;
import com.renbevex.czy.util.LogUtil;

/**
 * 音频录制线程
 */
public class AudioRecordingThread extends Thread {

    public final AudioOldActivity activity;

    public AudioRecordingThread(AudioOldActivity activity) {
        this.activity = activity;
    }

    /**
     * Loops while isRecording. It writes each read to the wav file and the waveform view, and
     * returns once recording stops or no data is read.
     */
    @Override
    public void run() {
        // A nonzero startMillis is kept, so the elapsed time counts from the first start, not from
        // this thread's start.
        if (activity.startMillis == 0) {
            activity.startMillis = System.currentTimeMillis();
        }
        byte[] buffer = new byte[activity.bufferSize];
        short[] _buffer = new short[activity.bufferSize];
        while (activity.isRecording) {
            try {
                // 没有录音实例或不是该录音模式时继续等待
                if (null != activity.audioRecord) {
                    if (activity.sourceMode == 1) {
                        // The byte and short reads are separate calls: the bytes go to the file
                        // and the shorts go to the waveform.
                        int bufferReadResult = activity.audioRecord.read(buffer, 0, activity.bufferSize);
                        int bufferReadResult2 = activity.audioRecord.read(_buffer, 0, activity.bufferSize);
                        LogUtil.d("run------ bufferReadResult " + bufferReadResult);
                        LogUtil.d("run------ bufferReadResult2 " + bufferReadResult2);

                        // 3 is AudioRecord.RECORDSTATE_RECORDING.
                        if (activity.audioRecord.getRecordingState() == 3) {
                            if (bufferReadResult > 0) {
                                activity.elapsedSeconds = 1;
                                activity.wavFile.write(buffer);
                                activity.waveformView.updateWaveform(_buffer);
                                // The cast binds before the division, so this is whole kilobytes;
                                // for example, 2,048,000 bytes gives 2000.
                                activity.startTime = (int) activity.wavFile.length() / 1024;
                                LogUtil.d("run------ curFilelength:" + activity.startTime + ",startPos:" + activity.bytesWritten + ",endPos:" + activity.sampleBits + ",isRewrite:" + activity.isPaused);
                                int time = (int) (System.currentTimeMillis() - activity.startMillis);
                                LogUtil.d("run------ restOfTime: " + activity.maxBytes);
                                LogUtil.d("run------ time: " + time);
                                LogUtil.d("run------ bytes:" + buffer.length);
                                LogUtil.d("run------ getFilePointer:" + activity.wavFile.getFilePointer());
                                activity.bytesWritten = (int) activity.wavFile.getFilePointer();
                                continue;
                            }
                        }
                        // 录音已停止或未读到数据时结束线程
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.d("Exception: " + ex.toString());
                activity.uiHandler.sendEmptyMessage(0);
            }
        }
    }
}
