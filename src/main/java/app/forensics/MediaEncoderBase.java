/*
 * Creates a MediaCodec by name and configures it as an encoder with the format the subclass
 * builds. The subclass gets a hook after configure and before start, and release stops and frees
 * the codec afterwards.
 */
package app.forensics;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * 编码器基类：按名称创建编码器，用子类给出的格式配置并启动。
 */
public abstract class MediaEncoderBase {
    public final String codecName;
    /**
     * Set by prepare once the codec is configured and started.
     */
    public MediaCodec mediaCodec;

    public MediaEncoderBase(String codecName) {
        this.codecName = codecName;
    }

    public abstract MediaFormat createFormat();

    /**
     * Runs after configure and before start.
     */
    public void onCodecCreated(MediaCodec codec) {
    }

    public void prepare() throws IOException {
        MediaCodec codec = MediaCodec.createByCodecName(codecName);
        try {
            codec.configure(createFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            onCodecCreated(codec);
            codec.start();
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }
        mediaCodec = codec;
    }

    public void release() {
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            // Setting the field to null makes a second release call harmless.
            mediaCodec = null;
        }
    }
}
