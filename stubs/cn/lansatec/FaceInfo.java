// Stand-in for the LansaTec face-liveness SDK (not served): one face found in a frame.
package cn.lansatec;

public class FaceInfo {
    public int detected;
    public int faceId;
    public Rect faceRect;
    public KeyPoints keyPoints;
    public HeadPose headPose;
    public AlignedImage faceAligned;
    public LivenessScores livenessScores;
    public LivenessInfo liveness;
}
