// Stand-in for the LansaTec face-liveness SDK (not served): a camera frame handed to the detector.
package cn.lansatec;

public class FrameInput {
    public byte[] data;
    public int width;
    public int height;
    public Value format = new Value(0);
    public Value angle = new Value(0);
    public Value mirror = new Value(0);
    public int coordMap;
    public int stageFlag;
    public long timestamp;
    public int extra1;
    public int extra2;
    public int extra3;
    public float alpha;

    /**
     * An enumerated setting (pixel format, rotation, mirroring) by its numeric value.
     */
    public static class Value {
        public final int value;

        public Value(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
