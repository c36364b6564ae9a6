/*
 * Sets up a video encoder that takes its frames from a Surface rather than from input buffers. It
 * passes the codec name from VideoConfig to MediaEncoderBase and overrides two of its hooks.
 * createFormat builds the MediaFormat from the config. onCodecCreated keeps the codec's input
 * surface in a public field. releaseResources frees the surface and then the codec, and nulls each
 * one, so a second call does nothing.
 */
package app.forensics;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.renbevex.czy.util.LogUtil;

/**
 * 硬编码接口
 */
public class EncoderInputSurface extends MediaEncoderBase {
    public Surface inputSurface;
    public VideoConfig config;

    public EncoderInputSurface(VideoConfig configs) {
        super(configs.codecName);
        this.config = configs;
    }

    @Override
    public void onCodecCreated(MediaCodec codec) {
        inputSurface = codec.createInputSurface(); // must be called after mediaCodec.configure and before mediaCodec.start
    }

    public void releaseResources() {
        if (null != inputSurface) {
            inputSurface.release();
            inputSurface = null;
        }
        if (null != mediaCodec) {
            mediaCodec.release();
            mediaCodec = null;
        }
    }


    @Override
    public MediaFormat createFormat() {
        MediaFormat format = MediaFormat.createVideoFormat(config.mimeType, config.width, config.height);
        // COLOR_FormatSurface declares that input arrives through a Surface, which is the mode
        // createInputSurface works with.
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        // 设置帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.framerate);
        // In MediaFormat this interval is in seconds. For example, 1 at 30 fps gives roughly one
        // key frame every 30 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iframeInterval);
        if (config.profileLevel != null) {
            // Profile and level are set only as a pair and only when both are non-zero; otherwise
            // both keys are left out of the format.
            if (0 != config.profileLevel.profile
                    && 0 != config.profileLevel.level) {
                format.setInteger(MediaFormat.KEY_PROFILE, config.profileLevel.profile);
                format.setInteger(MediaFormat.KEY_LEVEL, config.profileLevel.level);
            }
        }
        LogUtil.put("VideoEncodeConfig", "toformat: " + config.toString());
        return format;
    }
}
