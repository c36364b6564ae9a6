/*
 * Handles the three outcomes of a forensics detail request for a ForensicsDetailActivity. Each
 * path dismisses the activity's loading indicator, then either hands a good model to showDetail or
 * shows an error toast. In onRejected and onError the toast depends on NetUtil.isNetworkConnected:
 * with no connection a network-timeout message is shown, otherwise the server's code and message.
 */
package app.forensics;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.ui.activityforensics.ForensicsDetailActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.ForensicsDetailModel;

import app.http2.ResultCallback;

public class ForensicsDetailCallback extends ResultCallback {
    public final ForensicsDetailActivity activity;

    public ForensicsDetailCallback(ForensicsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRejected(Object data) {
        activity.dismissLoading();
        // A null model gets the generic unknown-error toast; otherwise the msg decides whether the
        // server's error detail can be shown.
        BaseModel model = (BaseModel)data;
        if (model == null) {
            ToastUtils.showToast(activity, "登录失败,请稍后重试,未知错误");
        } else {
            boolean showToast = NetUtil.isNetworkConnected(activity);
            if (showToast) {
                // A connected request with an empty or null msg falls through to the generic
                // unknown-error toast instead.
                if (!StringUtils.isEmptyOrNullStr(model.getMsg())) {
                    ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", model.getCode(), model.getMsg());
                    return;
                }
                ToastUtils.showToast(activity, "登录失败,请稍后重试,未知错误");
            } else {
                ToastUtils.showToast(activity, "网络超时，请稍后重试");
            }
        }
    }


    @Override
    public void onSuccess(Object data) {
        ForensicsDetailModel detail = (ForensicsDetailModel)data;
        activity.dismissLoading();
        // Only a non-null model with non-null data and code "OK" is shown. For example, code "OK"
        // with null data, or code "FAIL" with data, takes the last branch and reports the model's
        // own code and msg.
        if(detail != null && detail.getData() != null && detail.getCode().equals("OK")) {
            ForensicsDetailActivity.showDetail(activity, detail);
        } else if (detail == null) {
            ToastUtils.showToast(activity, "登录失败,请稍后重试,未知错误");
        } else {
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", detail.getCode(), detail.getMsg());
        }

    }

    @Override
    public void onError(ResultModule data) {
        boolean showToast = NetUtil.isNetworkConnected(activity);
        if(showToast) {
            // The numeric code is turned into text by concatenating it with an empty string.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", data.code + "", data.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }

        activity.dismissLoading();
    }
}
