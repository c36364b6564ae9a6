/*
 * Finds a city for the notarial screen and then starts loading its offices. On a "OK" response,
 * onSuccess stores the first city's uuid in the activity before calling loadOffices. A
 * "CERTIFICATED_REQUIRED" code, whether it arrives as a success or a rejection, opens a two-button
 * dialog offering real-name authentication. Other failures show toasts. onRejected and onError
 * hide loading and pick the toast by network state, as the other forensics callbacks do.
 */
package app.forensics;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.CityModel;
import com.renbevex.czy.ui.activityforensics.NotarialActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;
import common.text.TextJoiner;

import java.util.List;

/**
 * 公证页面回调函数
 * */
public class NotarialCallback extends ResultCallback {
    public final NotarialActivity activity;

    public NotarialCallback(NotarialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        CityModel cityResponse = (CityModel) response;
        if(cityResponse!=null&&cityResponse.getCode().equals("OK")){
            List<CityModel.CityBean> cityBeans= cityResponse.getData().getData();
            // Only the first city is used, and cityUuid must be set before loadOffices runs so
            // that the office request sees the new id.
            this.activity.cityUuid = cityBeans.get(0).getUuid();
            this.activity.loadOffices();
        }else if(cityResponse!=null&&"CERTIFICATED_REQUIRED".equals(cityResponse.getCode())){
            // Confirm opens authentication through NotarialActivity's static helper; cancel only
            // dismisses the activity's dialog.
            activity.showTwoButtonDialog("当前未实名认证，是否去实名认证？","确定","取消",v -> NotarialActivity.openAuthentication(activity), v -> activity.dialog.dismiss());
        }  else if(cityResponse==null){
            // A null response has no code or message to show, so a fixed text is used.
            ToastUtils.showToast(activity,"登录失败,请稍后重试");
        }  else{
            // Reached for any non-null code other than "OK" and "CERTIFICATED_REQUIRED".
            ToastUtils.showCommonErrorToast(activity,"登录失败,请稍后重试",cityResponse.getCode(),cityResponse.getMsg());
        }
    }

    @Override
    public void onRejected(Object response) {
        activity.dismissLoading();
        BaseModel errorMessage= (BaseModel) response;
        if (NetUtil.isNetworkConnected(activity)) {
            // The authentication code is checked ahead of the message, so it gets the dialog even
            // when a message is present; this runs only while connected.
            if (errorMessage!=null&&"CERTIFICATED_REQUIRED".equals(errorMessage.getCode())){
                activity.showTwoButtonDialog("当前未实名认证，是否去实名认证？","确定","取消",v -> NotarialActivity.openAuthentication(activity), v -> activity.dialog.dismiss());
            }else if (!StringUtils.isEmptyOrNullStr(errorMessage.getMsg())){
                ToastUtils.showCommonErrorToast(activity,"登录失败,请稍后重试",errorMessage.getCode(),errorMessage.getMsg());
            }
        }else{
            ToastUtils.showToast(activity,"网络超时，请稍后重试");
        }
    }

    @Override
    public void onError(ResultModule module) {
        activity.dismissLoading();
        if (NetUtil.isNetworkConnected(activity)) {
            // The code is turned into a string with TextJoiner to match the string-based toast
            // signature.
            ToastUtils.showCommonErrorToast(activity,"登录失败,请稍后重试",TextJoiner.join(new StringBuilder(),module.code,""),module.msg);
        }else{
            ToastUtils.showToast(activity,"网络超时，请稍后重试");
        }
    }
}
