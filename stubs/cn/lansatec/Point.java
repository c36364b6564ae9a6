// Stand-in for the LansaTec face-liveness SDK (not served): a key point of a detected face.
package cn.lansatec;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
