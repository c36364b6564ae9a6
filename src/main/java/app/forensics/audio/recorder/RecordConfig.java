/*
 * Holds the four AudioRecord settings: input source, encoding, channel mask and sample rate in Hz.
 * AudioRecordHolderImpl and WavRecorder both read them by casting to RecordConfigImpl.
 */
package app.forensics.audio.recorder;

/**
 * 录音配置
 */

public interface RecordConfig {

    class RecordConfigImpl implements RecordConfig {

        public final int audioSource;
        public final int audioFormat;
        public final int channelConfig;
        public final int sampleRate;

        public RecordConfigImpl(int audioSource, int audioFormat, int channelConfig, int sampleRate) {
            this.audioSource = audioSource;
            this.audioFormat = audioFormat;
            this.channelConfig = channelConfig;
            this.sampleRate = sampleRate;
        }
    }

}
