// Stand-in for the LansaTec face-liveness SDK (not served): result of the screen (replay) check.
package cn.lansatec;

public interface ScreenCallback {
    void onResult(Boolean passed);
}
