// Stand-in for the LansaTec face-liveness SDK (not served): a face rectangle in image pixels.
package cn.lansatec;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
}
