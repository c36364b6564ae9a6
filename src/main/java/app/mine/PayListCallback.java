/*
 * Handles the reply to the payment-list request for PayListActivity, and every path first
 * dismisses the loading indicator. A model with code "OK" replaces the adapter's list with the
 * response data, while a null model or a non-OK code shows an error toast. Rejections and
 * transport errors show the server's code and message when the device is online, and a
 * network-timeout message when it is not.
 */
package app.mine;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.ApplyModel;
import com.renbevex.czy.ui.activitymy.PayListActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;

/**
 * 获取支付列表回调
 */
public class PayListCallback extends ResultCallback {

    public final PayListActivity activity;
    
    public PayListCallback(PayListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRejected(Object object) {
        activity.dismissLoading();
        // If a rejection arrives online with an empty or null message, the user sees no toast at
        // all.
        BaseModel rejectModel = (BaseModel) object;
        if (NetUtil.isNetworkConnected(activity)) {
            if (!StringUtils.isEmptyOrNullStr(rejectModel.getMsg())) {
                ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", rejectModel.getCode(), rejectModel.getMsg());
            }
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }

    @Override
    public void onSuccess(Object object) {
        activity.dismissLoading();
        ApplyModel applyModel = (ApplyModel) object;
        // The null check comes before getCode, so a missing body falls through to the generic
        // toast two branches below.
        if (applyModel != null && applyModel.getCode().equals("OK")) {
            activity.adapter.setInfoList(applyModel.getData());
        } else if (applyModel == null) {
            ToastUtils.showToast(activity, "登录失败,请稍后重试");
        } else {
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", applyModel.getCode(), applyModel.getMsg());
        }
    }

    @Override
    public void onError(ResultModule errorModule) {
        activity.dismissLoading();
        if (NetUtil.isNetworkConnected(activity)) {
            // The numeric error code is turned into text by string concatenation, so it fits the
            // same toast helper that takes model codes.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", errorModule.code + "", errorModule.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }
}
