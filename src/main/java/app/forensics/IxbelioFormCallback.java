/*
 * Receives the form-definition response for IxbelioActivity. On an "OK" response whose nested data
 * list is non-empty, it stores that list in matterForms and then asks the activity to build its
 * matters JSON. Any other successful reply leaves that state untouched. Rejection, non-"OK" and
 * error paths dismiss the loading indicator and show a toast. The toast chosen depends on the
 * server message and on NetUtil's connectivity check.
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

public class IxbelioFormCallback extends ResultCallback {

    public final IxbelioActivity activity;

    public IxbelioFormCallback(IxbelioActivity activity) {

        this.activity = activity;
    }

    //请求拒绝
    @Override
    public void onRejected(Object result) {
        activity.dismissLoading();
        BaseModel response = (BaseModel) result;
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // Online rejections without a message show no toast; offline ones always show the
            // timeout text.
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
        IxbelioFormModel response = (IxbelioFormModel) result;
        //根据code判断是否执行成功
        if (response != null && response.getCode().equals("OK")) {

            // The three checks guard the nested getData().getData() chain. For example, an outer
            // data object holding an empty inner list skips both the assignment and
            // buildMattersJson. matterForms is assigned first, so buildMattersJson is only called
            // once the new list is in place.
            if (response.getData() != null
                    && response.getData().getData() != null
                    && response.getData().getData().size() > 0) {

                //表单信息
                activity.matterForms = response.getData().getData();
                //组装json
                activity.buildMattersJson();
            }
        } else if (response != null) {
            // A null response matches neither branch and produces no toast.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", response.getCode(), response.getMsg());
        }
    }

    //请求失败
    @Override
    public void onError(ResultModule resultModule) {
        activity.dismissLoading();
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // The numeric code is joined with "" to match the String parameter of the error toast.
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }
}
