// Stand-in for the LansaTec face-liveness SDK (not served): a living-image sample with its face data.
package cn.lansatec;

public class Frame {
    public int channels;
    public int width;
    public int height;
    public byte[] data;
    public String extraInfo;
    public long timestamp;
    public float pitch;
    public float roll;
    public float yaw;
    public int faceId;
    public int rectX;
    public int rectY;
    public int rectWidth;
    public int rectHeight;
    public int stage;
    public int extra1;
    public int extra2;
    public int extra3;
    public float extraScore;
    public float keyPointScore;
    public int keyPointCount;
    public Point[] keyPoints;
    public LivenessScores livenessScores;
}
