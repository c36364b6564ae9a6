// Stand-in for the LansaTec face-liveness SDK (not served): the aligned face image the detector cuts out.
package cn.lansatec;

public class AlignedImage {
    public int channels;
    public int width;
    public int height;
    public byte[] data;
}
