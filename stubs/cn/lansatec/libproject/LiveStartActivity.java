// Stand-in for the LansaTec face-liveness SDK (not served): its liveness screen. No detector is
// here, so no camera frame can pass as a live face: like the real screen when none passes, it
// waits out the prepare stage and reports DETECT_TIMEOUT through the config's FrontDetectCallback.
// A config without a licence fails at once with LICENCE_INVALID; back reports USER_CANCEL.
package cn.lansatec.libproject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;

public class LiveStartActivity extends Activity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public CwLiveConfig config;
    public boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = Builder.liveConfig;
        TextView tips = new TextView(this);
        tips.setGravity(Gravity.CENTER);
        tips.setText(config != null ? config.getBottomTipsString() : null);
        setContentView(tips);
        if (config == null || TextUtils.isEmpty(config.getLicence())) {
            fail(CwLiveCode.LICENCE_INVALID);
            return;
        }
        int seconds = config.getPrepareStageTimeout() > 0 ? config.getPrepareStageTimeout() : 8;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fail(CwLiveCode.DETECT_TIMEOUT);
            }
        }, seconds * 1000L);
    }

    @Override
    public void onBackPressed() {
        FrontDetectCallback callback = callback();
        if (callback != null) {
            callback.onLivenessCancel(CwLiveCode.USER_CANCEL);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void fail(int code) {
        FrontDetectCallback callback = callback();
        if (callback != null) {
            callback.onLivenessFail(new ErrorInfo(code));
        }
        finish();
    }

    private FrontDetectCallback callback() {
        if (reported || config == null) {
            return null;
        }
        reported = true;
        return config.getFrontDetectCallback();
    }
}
