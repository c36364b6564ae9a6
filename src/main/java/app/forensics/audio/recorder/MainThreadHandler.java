/*
 * Holds one shared Handler bound to the main thread's Looper, created when the class loads.
 */
package app.forensics.audio.recorder;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public final class MainThreadHandler implements RecorderTag {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

}
