// Stand-in for the LansaTec face-liveness SDK (not served): the OCR capture score thresholds CwOcrConfig sets.
package cn.lansatec;

public class CaptureScoreThresholds {
    public static float scoreCacheThreshold;
    public static float scoreFlontPreCheckThreshold;
    public static float scoreFlontStartLiveThreshold;
    public static float scoreCacheByStorageThreshold;
    public static float scoreFlontRealTimeCheckThreshold;
    public static float preCheckThreshold;
}
