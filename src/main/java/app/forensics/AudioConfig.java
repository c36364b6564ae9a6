/*
 * Immutable AAC settings for the screen recording's sound: the codec chosen by name and its
 * format, plus the sample rate and channel count, which also size and time the microphone capture.
 */
package app.forensics;

/**
 * 录屏音频编码参数（AAC）
 */
public class AudioConfig {
    public final String codecName;
    public final String mimeType;
    public final int sampleRate;
    public final int channelCount;
    /**
     * Bits per second.
     */
    public final int bitrate;
    /**
     * One of MediaCodecInfo.CodecProfileLevel's AACObject values.
     */
    public final int aacProfile;

    /**
     * No value is checked here. When the recorder opens the microphone, a channelCount of 2 means
     * stereo and any other value means mono.
     */
    public AudioConfig(String codecName, String mimeType, int sampleRate, int channelCount, int bitrate, int aacProfile) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitrate = bitrate;
        this.aacProfile = aacProfile;
    }

    @Override
    public String toString() {
        return "AudioConfig{codec=" + codecName + ", mime=" + mimeType + ", sampleRate=" + sampleRate
                + ", channels=" + channelCount + ", bitrate=" + bitrate + ", aacProfile=" + aacProfile + '}';
    }
}
