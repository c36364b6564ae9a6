// Stand-in for the LansaTec face-liveness SDK's native detector (liblansatec_sdk, not
// served). It keeps detector handles and their parameters, but has no face model: every frame
// yields no face, so no living-image sample or best image ever exists (ERR_NO_FACE), as the real
// detector answers when no frame passes. Results come back as the maps LiveDetector reads.
package lansatec.live.api;

import java.util.HashMap;
import java.util.Map;

public class CwNativeLive {
    public static final int OK = 0;
    public static final int ERR_INVALID_HANDLE = 20000;
    public static final int ERR_NO_FACE = 20008;

    private static long nextHandle = 1;
    private final Map<Long, Map<String, Float>> detectors = new HashMap<>();
    private int lastErrorCode;
    public boolean loggerEnabled;

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public synchronized long cwCreateDetector(int mode, String config1, String config2, String config3, String config4,
                                              String config5, String config6, String config7, String config8) {
        long handle = nextHandle++;
        detectors.put(handle, new HashMap<String, Float>());
        lastErrorCode = OK;
        return handle;
    }

    public synchronized void cwReleaseDetector(long handle) {
        detectors.remove(handle);
    }

    public synchronized void resetLivenessTarget(long handle) {
        lastErrorCode = detectors.containsKey(handle) ? OK : ERR_INVALID_HANDLE;
    }

    public synchronized Object cwFaceDetectTrack(long handle, byte[] image, int width, int height, int format, int angle,
                                                 int mirror, int coordMap, int stageFlag, long timestamp, int extra1,
                                                 int extra2, int extra3, float alpha, int maxFaces, int option) {
        if (!detectors.containsKey(handle)) {
            lastErrorCode = ERR_INVALID_HANDLE;
            return null;
        }
        lastErrorCode = OK;
        Map<String, Object> result = new HashMap<>();
        result.put("errcode", OK);
        result.put("nFace", 0);
        result.put("to_next_stage", 0);
        return result;
    }

    public synchronized Object cwGetLivingImageSample(long handle, int mode, int width, int height) {
        lastErrorCode = detectors.containsKey(handle) ? ERR_NO_FACE : ERR_INVALID_HANDLE;
        return null;
    }

    public synchronized Object cwVerifyBestImg(long handle) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", detectors.containsKey(handle) ? ERR_NO_FACE : ERR_INVALID_HANDLE);
        result.put("score", 0f);
        return result;
    }

    public synchronized Object cwScreenCheck(long handle, Map input) {
        if (!detectors.containsKey(handle)) {
            lastErrorCode = ERR_INVALID_HANDLE;
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("errcode", ERR_NO_FACE);
        result.put("check_passed", 0);
        return result;
    }

    public synchronized float cwGetParam(long handle, String name) {
        Map<String, Float> params = detectors.get(handle);
        Float value = params != null ? params.get(name) : null;
        lastErrorCode = value != null ? OK : ERR_INVALID_HANDLE;
        return value != null ? value : 0f;
    }

    public synchronized int cwSetParam(long handle, String name, float value) {
        Map<String, Float> params = detectors.get(handle);
        if (params == null) {
            return ERR_INVALID_HANDLE;
        }
        params.put(name, value);
        return OK;
    }

    public String cwGetVersionInfo(long handle) {
        return "stand-in";
    }

    public synchronized String cwInfoToTheBackend(long handle, int infoType) {
        lastErrorCode = detectors.containsKey(handle) ? ERR_NO_FACE : ERR_INVALID_HANDLE;
        return null;
    }

    public void setLogAndSaveImage(long handle, boolean enableLog, String path, boolean saveImage) {
        loggerEnabled = enableLog;
    }

    public void enableLogger(boolean enable) {
        loggerEnabled = enable;
    }
}
