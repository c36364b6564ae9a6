// Stand-in for the LansaTec face-liveness SDK (not served): told when an OCR capture fails.
package cn.lansatec.libproject.callback;

public interface CardCaptureCallback {
    void onCaptureFail(int event);
}
