/*
 * Handles the three outcomes of the attachment-list request for IxbelioActivity: rejection,
 * success and error. Each handler first dismisses the activity's loading indicator and then either
 * updates the activity or shows a toast. On an "OK" response the returned list is written into the
 * activity's enclosureForms field. When that list is non-empty, the ll_two view is shown and the
 * file adapter is refreshed. Failure toasts depend on whether NetUtil reports a network
 * connection.
 */
package app.forensics;

import android.view.View;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.EnclosureFormModel;
import com.renbevex.czy.ui.activityforensics.IxbelioActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;

public class EnclosureFormCallback extends ResultCallback {

    public final IxbelioActivity activity;

    public EnclosureFormCallback(IxbelioActivity activity) {

        this.activity = activity;
    }

    //请求拒绝
    @Override
    public void onRejected(Object result) {
        activity.dismissLoading();
        BaseModel response = (BaseModel) result;
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // While online, a rejection with an empty or null message shows nothing at all;
            // offline, the timeout toast is always shown.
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
        EnclosureFormModel response = (EnclosureFormModel) result;
        //根据code判断是否执行成功
        if (response != null && response.getCode().equals("OK")) {

            //证据申请事项
            activity.enclosureForms = response.getData();

            // The field has already been overwritten by this point, even with null or an empty
            // list, so an earlier list is lost. Only the view and adapter update is guarded.
            if (activity.enclosureForms != null && activity.enclosureForms.size() > 0) {

                activity.ll_two.setVisibility(View.VISIBLE);

                // The adapter receives the new list together with the activity's current
                // hasApplyUuid value.
                activity.fileAdapter.updateData(activity.enclosureForms, activity.hasApplyUuid);
            }

        } else if (response != null) {
            // A non-"OK" response shows the server's code and message. A null response matches
            // neither branch, so no toast appears.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", response.getCode(), response.getMsg());
        }
    }

    //请求失败
    @Override
    public void onError(ResultModule resultModule) {
        activity.dismissLoading();
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // The numeric code is joined with "" to become a String, which fits the same toast
            // call the other branches use.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }
}
