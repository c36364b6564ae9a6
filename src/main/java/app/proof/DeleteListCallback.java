/*
 * Handles the reply to loading the deleted-items list for DeleteListFragment, and every outcome
 * dismisses the loading indicator first. An "OK" reply replaces the adapter's items with the
 * nested data list. Every other outcome can only show a toast: the server's code and message when
 * online, a timeout notice when offline.
 */
package app.proof;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.activityproof.DeleteListFragment;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;
import app.toast.ToastManager;

/**
 * 获取已删除证据列表回调
 */
public class DeleteListCallback extends ResultCallback {

    public final DeleteListFragment fragment;
    
    public DeleteListCallback(DeleteListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onRejected(Object object) {
        fragment.dismissLoading();
        BaseModel rejectModel = (BaseModel) object;
        // An online rejection whose message is empty or null produces no toast.
        if (NetUtil.isNetworkConnected(fragment.getActivity())) {
            if (!StringUtils.isEmptyOrNullStr(rejectModel.getMsg())) {
                ToastUtils.showCommonErrorToast(fragment.getActivity(), "登录失败,请稍后重试", rejectModel.getCode(), rejectModel.getMsg());
            }
        } else {
            ToastManager.getInstance(fragment.getActivity()).show("网络超时，请稍后重试", null);
        }
    }

    @Override
    public void onSuccess(Object object) {
        fragment.dismissLoading();
        // Any call to onSuccess sets isSelectAll to true, even when the reply carries an error
        // code.
        fragment.isSelectAll = true;
        ProofListData proofListData = (ProofListData) object;
        if (proofListData != null && proofListData.getCode().equals("OK")) {
            // The rows sit two levels deep, because the reply's data object holds the actual list
            // in its own data field.
            fragment.adapter.setItems(proofListData.getData().getData());
        } else if (proofListData != null) {
            ToastUtils.showCommonErrorToast(fragment.getActivity(), "登录失败,请稍后重试", proofListData.getCode(), proofListData.getMsg());
        }
    }

    @Override
    public void onError(ResultModule errorModule) {
        fragment.dismissLoading();
        if (NetUtil.isNetworkConnected(fragment.getActivity())) {
            ToastUtils.showCommonErrorToast(fragment.getActivity(), "登录失败,请稍后重试", errorModule.code + "", errorModule.msg);
        } else {
            // The offline notice is shown through ToastManager, with null as its second argument.
            ToastManager.getInstance(fragment.getActivity()).show("网络超时，请稍后重试", null);
        }
    }
}
