/*
 * Builds the MediaFormat for an audio encoder from an AudioConfig. It sets the mime type, sample
 * rate, channel count, AAC profile and bit rate, and passes the config's codec name to the base
 * class.
 */
package app.forensics;

import android.media.MediaFormat;

/**
 * 获取Aac音频格式
 */
public class AacFormatProvider extends MediaEncoderBase {

    public final AudioConfig config;
    public AacFormatProvider(AudioConfig config) {
        super(config.codecName);
        this.config = config;
    }

    @Override
    public MediaFormat createFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(config.mimeType,
                config.sampleRate,
                config.channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, config.aacProfile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        return format;
    }
}
