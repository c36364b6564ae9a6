// Stand-in for the LansaTec face-liveness SDK (not served): the key points of a face with their confidence.
package cn.lansatec;

public class KeyPoints {
    public float score;
    public int pointCount;
    public Point[] points;
}
