// Stand-in for the LansaTec face-liveness SDK (not served): an int out-parameter.
package cn.lansatec;

public class IntHolder {
    public int value;
}
