/*
 * Loads the template matter items for IxbelioActivity. Every handler starts by dismissing the
 * loading indicator. On an "OK" response, the inner data list is stored in templateMatters with no
 * further processing. Rejections, other codes and errors show toasts. The choice between the
 * server-message toast and the timeout toast depends on NetUtil's connectivity check.
 */
package app.forensics;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.IxbelioFormModel;
import com.renbevex.czy.ui.activityforensics.IxbelioActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;

public class IxbelioItemsCallback extends ResultCallback {

    public final IxbelioActivity activity;

    public IxbelioItemsCallback(IxbelioActivity activity) {

        this.activity = activity;
    }

    //请求拒绝
    @Override
    public void onRejected(Object result) {
        activity.dismissLoading();
        BaseModel response = (BaseModel) result;
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // While online, a rejection whose message is empty or null is silently ignored.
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
        // This uses the same IxbelioFormModel as the form callback, but here the inner list is
        // stored without checking for null or empty, and no rebuild step follows.
        IxbelioFormModel response = (IxbelioFormModel) result;
        //根据code判断是否执行成功
        if (response != null && response.getCode().equals("OK")) {

            //证据申请事项
            activity.templateMatters = response.getData().getData();
        } else if (response != null) {
            // A non-"OK" response shows the server code and message. A null response shows
            // nothing.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", response.getCode(), response.getMsg());
        }
    }

    //请求失败
    @Override
    public void onError(ResultModule resultModule) {
        activity.dismissLoading();
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // The numeric code is joined with "" to fit the shared error-toast signature.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }
}
