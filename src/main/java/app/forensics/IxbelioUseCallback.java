/*
 * Receives the ResultCallback outcome of an apply list request for IxbelioUseActivity and
 * dismisses the loading indicator on every path. A response with code "OK" fills the adapter. Null
 * or non-OK responses, rejections and errors end in toasts that depend on the network state.
 */
package app.forensics;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.ApplyModel;
import com.renbevex.czy.ui.activityforensics.IxbelioUseActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;

public class IxbelioUseCallback extends ResultCallback {
    public final IxbelioUseActivity activity;

    public IxbelioUseCallback(IxbelioUseActivity activity) {
        this.activity = activity;
    }

    /**
     * A rejection with an empty or null msg shows nothing while online. Offline, a timeout toast
     * is always shown.
     */
    @Override
    public void onRejected(Object object) {
        activity.dismissLoading();
        BaseModel baseModel = (BaseModel) object;
        if (NetUtil.isNetworkConnected(activity)) {
            if (!StringUtils.isEmptyOrNullStr(baseModel.getMsg())) {
                ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", baseModel.getCode(), baseModel.getMsg());
            }
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }

    @Override
    public void onSuccess(Object object) {
        activity.dismissLoading();
        ApplyModel response = (ApplyModel) object;
        // The null check must come before getCode, which would otherwise be called on null.
        if (response == null) {
            ToastUtils.showToast(activity, "登录失败,请稍后重试");
            return;
        }
        if (!response.getCode().equals("OK")) {
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", response.getCode(), response.getMsg());
            return;
        }
        // The adapter is given getData directly, with no further unwrapping.
        activity.adapter.setApplyInfos(response.getData());

    }

    @Override
    public void onError(ResultModule error) {
        activity.dismissLoading();
        if (NetUtil.isNetworkConnected(activity)) {
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", error.code + "", error.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }
}
