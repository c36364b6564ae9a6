/*
 * Adds a per-read byte count, equal to the holder's minimum buffer size, and a volatile recording
 * flag shared by the worker loop and by pause or release.
 */
package app.forensics.audio.recorder;

/**
 * 录音状态
 */

public interface RecordingState extends AudioRecordHolder {

    class RecordingStateImpl extends AudioRecordHolderImpl implements RecordingState {

        // 每次读取的字节数，取最小缓冲区大小
        public final int bufferSize2;
        public volatile boolean recording;


        public RecordingStateImpl(RecordConfig config) {
            super(config);
            this.bufferSize2 = bufferSize;
        }

    }

}
