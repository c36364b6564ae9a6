// Stand-in for the LansaTec face-liveness SDK (not served): starts the liveness screen with a
// config and keeps the last face result the host reported.
package cn.lansatec.libproject;

import android.content.Context;
import android.content.Intent;

import cn.lansatec.libproject.config.CwLiveConfig;

public class Builder {
    /** The config of the run in progress; LiveStartActivity reads it. */
    public static CwLiveConfig liveConfig;
    /** 1 when the host accepted the face, 2 when it did not, 0 before any run. */
    public static int faceResult;

    public static void setFaceResult(Context context, int result) {
        faceResult = result;
    }

    public static void startLiveActivty(Context context, CwLiveConfig config, Class activityClass) {
        liveConfig = config;
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
