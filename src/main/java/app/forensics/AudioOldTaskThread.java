/*
 * Runs AudioOldActivity.launchRecording on a separate thread for the activity given at
 * construction, so calling start() keeps that work off the caller's thread.
 */
package app.forensics;

import com.renbevex.czy.ui.activityforensics.AudioOldActivity;

/**
 * 在后台线程中执行录音任务
 */
public class AudioOldTaskThread extends Thread {

    public final AudioOldActivity activity;

    public AudioOldTaskThread(AudioOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AudioOldActivity.launchRecording(activity);
    }
}
