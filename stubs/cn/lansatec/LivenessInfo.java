// Stand-in for the LansaTec face-liveness SDK (not served): per-attack liveness scores of a face.
package cn.lansatec;

public class LivenessInfo {
    public long timeStamp;
    public float video;
    public float paper;
    public float border;
    public float mask;
    public float card;
    public float mask3d;
    public float livenessConfidence;
}
