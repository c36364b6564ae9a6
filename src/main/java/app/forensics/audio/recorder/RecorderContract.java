/*
 * Declares the single call that starts a recording.
 */
package app.forensics.audio.recorder;

/**
 * 录音接口
 */
public interface RecorderContract
{
    void startRecording();
}
