// Stand-in for the LansaTec face-liveness SDK (not served): an error code out-parameter; 0 is OK.
package lansatec.live.define;

public class CwFaceErrcode {
    public int value;

    public CwFaceErrcode(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
