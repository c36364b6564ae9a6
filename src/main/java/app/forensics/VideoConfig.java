/*
 * Immutable video encoder settings: frame size, bitrate, frame rate, key frame spacing, codec
 * name, mime type and an optional profile and level. toString prints the profile and level by name
 * through CodecProfileResolver.
 */
package app.forensics;

import android.media.MediaCodecInfo;

/**
 * 录屏视频编码参数
 */
public class VideoConfig {
    public final int width;
    public final int height;
    /**
     * Bits per second.
     */
    public final int bitrate;
    public final int framerate;
    /**
     * Seconds between key frames.
     */
    public final int iframeInterval;
    public final String codecName;
    public final String mimeType;
    /**
     * Null lets the encoder pick its own profile and level.
     */
    public final MediaCodecInfo.CodecProfileLevel profileLevel;

    /**
     * Width and height also size the virtual display the recorder mirrors onto, so the captured
     * frames match the encoder's input size.
     */
    public VideoConfig(int width, int height, int bitrate, int framerate, int iframeInterval,
                       String codecName, String mimeType, MediaCodecInfo.CodecProfileLevel profileLevel) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.framerate = framerate;
        this.iframeInterval = iframeInterval;
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.profileLevel = profileLevel;
    }

    @Override
    public String toString() {
        // A null profileLevel prints as Default, which toProfileLevel reads back as null.
        return "VideoConfig{" + width + "x" + height + ", bitrate=" + bitrate + ", framerate=" + framerate
                + ", iframeInterval=" + iframeInterval + ", codec=" + codecName + ", mime=" + mimeType
                + ", profileLevel=" + (profileLevel == null ? "Default" : CodecProfileResolver.profileLevelToString(profileLevel)) + '}';
    }
}
