// Stand-in for the SenseTime SenseID silent-liveness SDK (not served): the detector.
// init checks that the licence and the five model files exist (else LICENSE_FILE_NOT_FOUND or
// MODEL_FILE_NOT_FOUND). There is no face model here, so no frame ever shows a live face: each
// frame is reported as "no face in the frame" (status 1), and once the detect timeout has passed
// since start() the detection fails with STID_E_NOFACE_DETECTED, as the real SDK does when no
// frame passes. Calls before init or after release fail with STID_E_CALL_API_IN_WRONG_STATE.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.File;

public class SilentLivenessApi {
    private static OnLivenessListener listener;
    private static int detectTimeoutSeconds = 10;
    private static long startTime;

    public static void init(Context context, String licensePath, String detectModel, String alignModel,
                            String qualityModel, String livenessModel, String antispoofingModel,
                            OnLivenessListener livenessListener) {
        listener = livenessListener;
        if (!new File(licensePath).isFile()) {
            fail(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
            return;
        }
        for (String model : new String[]{detectModel, alignModel, qualityModel, livenessModel, antispoofingModel}) {
            if (!new File(model).isFile()) {
                fail(ResultCode.STID_E_MODEL_FILE_NOT_FOUND);
                return;
            }
        }
        livenessListener.onInitialized();
    }

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void release() {
        listener = null;
        startTime = 0;
    }

    public static void setBlurryFilterEnable(boolean enable, float threshold) {
    }

    public static void setIlluminationFilterEnable(boolean enable, float darkThreshold, float brightThreshold) {
    }

    public static void setFaceDistanceRate(float min, float max) {
    }

    public static void setPassCondition(int frames, int interval) {
    }

    public static void setDetectTimeout(int seconds) {
        detectTimeoutSeconds = seconds;
    }

    public static void inputData(byte[] data, PixelFormat format, Size size, Rect region, boolean frontCamera, int degrees) {
        OnLivenessListener current = listener;
        if (current == null) {
            return;
        }
        if (startTime == 0) {
            fail(ResultCode.STID_E_CALL_API_IN_WRONG_STATE);
        } else if (SystemClock.elapsedRealtime() - startTime > detectTimeoutSeconds * 1000L) {
            fail(ResultCode.STID_E_NOFACE_DETECTED);
        } else {
            current.onFaceStatusChanged(1, null, 0, 0);
        }
    }

    private static void fail(ResultCode code) {
        OnLivenessListener current = listener;
        listener = null;
        if (current != null) {
            current.onFailure(code, null, null, null);
        }
    }
}
