// Stand-in for the LansaTec face-liveness SDK (not served): why a liveness run failed.
package cn.lansatec.libproject.entity;

public class ErrorInfo {
    public final int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
