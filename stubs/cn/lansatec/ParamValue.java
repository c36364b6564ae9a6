// Stand-in for the LansaTec face-liveness SDK (not served): a float in/out parameter.
package cn.lansatec;

public class ParamValue {
    public float value;

    public void set(float value) {
        this.value = value;
    }

    public float get() {
        return value;
    }
}
