/*
 * Creates the AudioRecord for a config, which must be a RecordConfigImpl. The buffer size given to
 * AudioRecord is the platform minimum for the config's sample rate, channel mask and encoding, and
 * that same size is kept for later reads.
 */
package app.forensics.audio.recorder;

import android.media.AudioRecord;

/**
 * AudioRecord创建持有者
 */
public interface AudioRecordHolder {

    class AudioRecordHolderImpl implements AudioRecordHolder {
        public final AudioRecord recorder;
        public final RecordConfig config;
        public final int bufferSize;

        public AudioRecordHolderImpl(RecordConfig config) {
            this.config = config;
            final RecordConfig.RecordConfigImpl conf = (RecordConfig.RecordConfigImpl) config;
            this.bufferSize = AudioRecord.getMinBufferSize(conf.sampleRate, conf.channelConfig, conf.audioFormat);
            this.recorder = new AudioRecord(conf.audioSource, conf.sampleRate, conf.channelConfig, conf.audioFormat,
                    this.bufferSize);
        }

    }

}
