package app.forensics.audio.recorder;

/**
 * 录音标记
 */
public interface RecorderTag {
}
