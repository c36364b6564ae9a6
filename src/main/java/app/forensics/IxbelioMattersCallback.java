/*
 * Receives the ResultCallback outcome of a matters list request and updates
 * IxbelioMattersActivity.
 */
package app.forensics;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.NotarialModel;
import com.renbevex.czy.ui.activityforensics.IxbelioMattersActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;

/**
 * Reports the ixbelio matters request to its activity. Every path first calls dismissLoading,
 * so the spinner closes whatever the outcome.
 */
public class IxbelioMattersCallback extends ResultCallback {
    public final IxbelioMattersActivity activity;

    public IxbelioMattersCallback(IxbelioMattersActivity activity) {
        this.activity = activity;
    }

    /**
     * The object is cast to BaseModel. Online, a toast appears only when its msg is non-empty, so
     * a rejection with an empty msg stays silent.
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
        NotarialModel response = (NotarialModel) object;
        // A null response or any code other than "OK" shows a toast and returns, leaving the
        // adapter's list as it was.
        if (response == null ||
                !response.getCode().equals("OK")) {
            if (response == null) {
                ToastUtils.showToast(activity, "登录失败,请稍后重试");
            } else {
                ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", response.getCode(), response.getMsg());
            }
            return;
        }
        // The adapter receives the inner list reached through two getData calls.
        activity.mattersAdapter.setNotarialBeans(response.getData().getData());
    }

    @Override
    public void onError(ResultModule error) {
        activity.dismissLoading();
        if (NetUtil.isNetworkConnected(activity)) {
            // The numeric error code is turned into a string for the toast.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", error.code + "", error.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }
}
