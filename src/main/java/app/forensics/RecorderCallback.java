/*
 * Reacts to the end of a screen recording for ScreenRecord1Service. Every call posts stopRecorder
 * to the main thread. On failure it then shows a toast, prints the error and deletes the output
 * file. On success it broadcasts the file to the media scanner.
 */
package app.forensics;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renbevex.czy.ui.activityforensics.ScreenRecord1Service;

import app.toast.ToastManager;

import java.io.File;

public class RecorderCallback implements Recorder.Callback {
    public final ScreenRecord1Service service;
    public final File outputFile;
    public long startTime;

    public RecorderCallback(ScreenRecord1Service service, File outputFile) {
        this.service = service;
        this.outputFile = outputFile;
        startTime = 0L;
    }

    @Override
    public void onRecordingFinished(Throwable ex) {
        // Posting to the main looper runs stopRecorder on the main thread after this method
        // returns, whatever thread delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.stopRecorder();
            }
        });
        if (ex != null) {
            ToastManager.getInstance(service).show("Recorder error ! See logcat for more details", null);
            ex.printStackTrace();
            // Deleting the file and returning early means a failed recording is never passed to
            // the media scanner.
            outputFile.delete();
            return;
        }
        // Let the media scanner index the finished recording
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE").addCategory("android.intent.category.DEFAULT").setData(Uri.fromFile(outputFile));
        service.sendBroadcast(intent);
    }
}
