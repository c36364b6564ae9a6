/*
 * Handles the reply to submitting an application from IxbelioActivity. Every handler first
 * dismisses the loading indicator. On an "OK" response, it asks the activity to reload the
 * application and then sends an app-wide broadcast so other screens can react. Rejections, other
 * codes and errors end in toasts, and the toast depends on whether NetUtil reports a connection.
 */
package app.forensics;

import android.content.Intent;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.ApplyDetailModel;
import com.renbevex.czy.ui.activityforensics.IxbelioActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;

public class IxbelioSubmitCallback extends ResultCallback {

    public final IxbelioActivity activity;

    public IxbelioSubmitCallback(IxbelioActivity activity) {

        this.activity = activity;
    }

    //请求拒绝
    @Override
    public void onRejected(Object result) {
        activity.dismissLoading();
        BaseModel response = (BaseModel) result;
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // While online, a rejection with no message shows no toast.
            if (!StringUtils.isEmptyOrNullStr(response.getMsg())) {
                ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", response.getCode(), response.getMsg());
            }
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }

    //请求成功
    @Override
    public void onSuccess(Object result) {
        activity.dismissLoading();
        ApplyDetailModel response = (ApplyDetailModel) result;
        //根据code判断是否执行成功
        if (response != null && response.getCode().equals("OK")) {

            // The reload is requested before the broadcast is sent; the response data itself is
            // not read.
            IxbelioActivity.reloadApply(activity);

            //提交申请成功,通知刷新列表
            Intent broadcast = new Intent("IXBELIO_LIST_UPDATE_ACTION");
            // The broadcast has no extras. Any receiver must register for exactly the action
            // string "IXBELIO_LIST_UPDATE_ACTION" to be notified.
            activity.sendBroadcast(broadcast);

        } else if (response != null) {
            // A null response falls through both branches silently.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", response.getCode(), response.getMsg());
        }
    }

    //请求失败
    @Override
    public void onError(ResultModule resultModule) {
        activity.dismissLoading();
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // The code is turned into a String through concatenation with "".
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }
}
