// Stand-in for the LansaTec face-liveness SDK (not served): how LiveStartActivity reports the run.
package cn.lansatec.libproject.callback;

import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;

public interface FrontDetectCallback {
    void onLivenessCancel(int code);

    void onLivenessFail(ErrorInfo errorInfo);

    void onLivenessSuccess(LiveInfo liveInfo);
}
