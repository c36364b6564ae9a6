/*
 * Fills the verification list once its request returns. onSuccess hides loading, then hands an
 * "OK" response's data to the activity's adapter. A null response gets a fixed toast, and any
 * other code gets a toast with the server's code and message. onRejected and onError also hide
 * loading first, then show the server's details when connected or a network-timeout toast when
 * offline.
 */
package app.forensics;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.ApplyModel;
import com.renbevex.czy.ui.activityforensics.VerifyListActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;
import common.text.TextJoiner;

/**
 *  名称：验证列表的回调函数
 * */
public class VerifyListCallback extends ResultCallback {
    public final VerifyListActivity activity;

    public VerifyListCallback(VerifyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        this.activity.dismissLoading();
        ApplyModel data= (ApplyModel) response;
        if (data!=null&&data.getCode().equals("OK")){
            // The list payload goes to the adapter unchanged; no paging or filtering happens here.
            this.activity.adapter.setData(data.getData());
        }else if (data==null){
            // With no response object there is no code to report, so a fixed message is used.
            ToastUtils.showToast(this.activity,"登录失败,请稍后重试");
        }else {
            ToastUtils.showCommonErrorToast(this.activity,"登录失败,请稍后重试",data.getCode(),data.getMsg());
        }
    }

    @Override
    public void onRejected(Object response) {
        activity.dismissLoading();
        BaseModel errorMessage= (BaseModel) response;
        if (NetUtil.isNetworkConnected(activity)) {
            // When connected, an empty or null message shows nothing.
            if (!StringUtils.isEmptyOrNullStr(errorMessage.getMsg())){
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
            // The code is joined into a string with TextJoiner before it is passed to the toast
            // with module.msg.
            ToastUtils.showCommonErrorToast(activity,"登录失败,请稍后重试",TextJoiner.join(new StringBuilder(),module.code,""),module.msg);
        }else{
            ToastUtils.showToast(activity,"网络超时，请稍后重试");
        }
    }
}
