/*
 * Handles the outcome of an HTTP request made through HttpClientHelper: a result string is only
 * logged, while an I/O failure is logged and also shown to the user as a toast tied to the stored
 * activity.
 */
package app.mine;

import com.renbevex.czy.ui.activitymy.CalibrateRecodeActivity;
import com.renbevex.czy.util.LogUtil;

import app.http.HttpClientHelper;
import app.toast.ToastManager;

import java.io.IOException;

import okhttp3.Request;

/**
 * 上传校对文件回调
 */
public class CalibrateUploadCallback implements HttpClientHelper.HttpCallback {

    public final CalibrateRecodeActivity activity;
    
    public CalibrateUploadCallback(CalibrateRecodeActivity activity) {
        this.activity = activity;
    }

    public void onResult(String result) {
        LogUtil.d("result: " + result);
    }

    /**
     * Only this failure path gives the user visible feedback; a successful reply changes nothing
     * on screen.
     */
    public void onFailure2(Request request, IOException e) {
        LogUtil.d("upLoadFile requestFailure mFixReturn: " + e.toString());
        ToastManager.getInstance(activity).show("服务器响应失败", null);
    }
}
