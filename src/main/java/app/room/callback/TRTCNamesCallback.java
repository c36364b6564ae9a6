/*
 * Handles the reply to the participant-name request: a success with code OK and data stores the
 * list on the activity and redraws the remote views, while a rejection or error shows a toast.
 * Each result is cast from Object, so the caller must pass a TRTCNamesModel on success and a
 * BaseModel on rejection.
 */
package app.room.callback;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.lanrovio.activity.TRTCCloudActivity;
import com.renbevex.czy.entity.TRTCNamesModel;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;

/**
 * 房间成员名称：用申请人列表里的名字标注远端画面。
 */
public class TRTCNamesCallback extends ResultCallback {
    public final TRTCCloudActivity activity;

    public TRTCNamesCallback(TRTCCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object model) {
        TRTCNamesModel names = (TRTCNamesModel) model;
        // Without a list the remote views keep showing empty names.
        if (names != null && "OK".equals(names.getCode()) && names.getData() != null) {
            activity.userInfos = names.getData();
            TRTCCloudActivity.refreshRemoteViews(activity);
        }
    }

    @Override
    public void onRejected(Object model) {
        BaseModel baseModel = (BaseModel) model;
        // Shows the server's own message after the fixed prefix.
        ToastUtils.showToast(activity, "获取参与人信息失败：" + baseModel.getMsg());
    }

    @Override
    public void onError(ResultModule error) {
        // Without a connection a fixed timeout message replaces the error text.
        if (NetUtil.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity, "获取参与人信息失败：" + error.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }
}
