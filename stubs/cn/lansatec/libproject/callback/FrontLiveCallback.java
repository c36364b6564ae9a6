// Stand-in for the LansaTec face-liveness SDK (not served): a callback type the config holds; the stand-in never calls it.
package cn.lansatec.libproject.callback;

public interface FrontLiveCallback {
}
