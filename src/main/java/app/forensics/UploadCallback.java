/*
 * Handles the OkHttp reply to an upload started from IxbelioFileActivity, and each outcome hides
 * the activity's loading indicator on the UI thread. On success, the body text becomes the uuid of
 * the last file in the adapter, the activity's fileList is set on its infoData, and fileList is
 * passed to the adapter's replaceFilesAt with the last index. An HTTP error toasts the body text,
 * and a network or body-read failure toasts a generic failure message.
 */
package app.forensics;

import com.renbevex.czy.entity.FileBean;
import com.renbevex.czy.ui.activityforensics.IxbelioFileActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 文件上传回调
 */
public class UploadCallback implements Callback {

    public final IxbelioFileActivity activity;

    public UploadCallback(IxbelioFileActivity aty) {
        this.activity = aty;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> {
            activity.dismissLoading();
            ToastUtil.showLong(activity, "上传失败");
        });
    }

    @Override
    public void onResponse(Call call, final Response response) {
        try {
            final String result;
            // The body is read here on the OkHttp thread, before the status check, so both
            // branches can use it; an exception while reading goes to the catch below.
            result = response.body().string();
            if (response.isSuccessful()) {
                activity.runOnUiThread(() -> {
                    activity.dismissLoading();
                    ((FileBean) activity.adapter.getFiles().get(activity.adapter.getFiles().size() - 1)).setUuid(result);
                    LogUtil.e("--------" + result);
                    activity.infoData.setFile(activity.fileList);

                    activity.adapter.replaceFilesAt(activity.fileList, activity.adapter.getFiles().size() - 1);
                });
            } else {
                activity.runOnUiThread(() -> {
                    activity.dismissLoading();
                    ToastUtil.showLong(activity, result);
                });
                LogUtil.e(response.message() + " error : body " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> {
                activity.dismissLoading();
                ToastUtil.showLong(activity, "上传失败");
            });
        }
    }
}
