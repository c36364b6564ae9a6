/*
 * Handles the reply to deleting one item from DeleteListFragment, using the adapter position fixed
 * at construction. Each outcome first dismisses the loading indicator and, if one exists, the
 * fragment's dialog. On an "OK" reply it removes the row at that position, refreshes the
 * activity's left title with the adapter's checked count, and clears the fragment's selection
 * state. Other outcomes only show toasts: server code and message when online, a timeout notice
 * when offline.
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
 * 删除证据回调
 */
public class DeleteConfirmCallback extends ResultCallback {

    public final DeleteListFragment fragment;
    /**
     * The index is captured when the request is built, so removeItem acts on whatever row sits at
     * this index when the reply arrives.
     */
    public final int position;
    
    public DeleteConfirmCallback(DeleteListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
    
    @Override
    public void onRejected(Object object) {
        fragment.dismissLoading();
        // The dialog may be null, so it is guarded, and the same guard repeats in all three
        // outcomes.
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
        BaseModel rejectModel = (BaseModel) object;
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
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
        // Any reply that reaches onSuccess sets isSelectAll to true, whether or not the deletion
        // succeeded.
        fragment.isSelectAll = true;
        ProofListData proofListData = (ProofListData) object;
        if (proofListData != null && proofListData.getCode().equals("OK")) {
            fragment.adapter.removeItem(position);
            fragment.activity.updateLeftTitle(fragment.adapter.getCheckedCount());
            // Setting selectedIndex to -1 and fixIds to an empty string clears the selection, so
            // the next action starts with no item chosen.
            fragment.selectedIndex = -1;
            fragment.fixIds = "";
        } else if (proofListData != null) {
            ToastUtils.showCommonErrorToast(fragment.getActivity(), "登录失败,请稍后重试", proofListData.getCode(), proofListData.getMsg());
        }
    }

    @Override
    public void onError(ResultModule errorModule) {
        fragment.dismissLoading();
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
        if (NetUtil.isNetworkConnected(fragment.getActivity())) {
            ToastUtils.showCommonErrorToast(fragment.getActivity(), "登录失败,请稍后重试", errorModule.code + "", errorModule.msg);
        } else {
            ToastManager.getInstance(fragment.getActivity()).show("网络超时，请稍后重试", null);
        }
    }
}
