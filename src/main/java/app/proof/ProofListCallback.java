/*
 * Handles the reply to a request tied to one row of a ProofListFragment's list. Every outcome
 * first hides loading and closes the dialog if one exists. On an "OK" reply the row at the stored
 * position is removed, the adapter gets the updated items and the selection is reset. Otherwise
 * errors are toasted, with offline cases routed through ToastManager instead of ToastUtils.
 */
package app.proof;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.activityproof.ProofListFragment;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.toast.ToastManager;
import app.http2.ResultCallback;

public class ProofListCallback extends ResultCallback {
    public final ProofListFragment fragment;
    /**
     * Index of the row to remove on success; it must still point at the same row when the reply
     * arrives.
     */
    public final int position;

    public ProofListCallback(ProofListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onRejected(Object obj) {
        fragment.hideLoading();
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        BaseModel model = (BaseModel) obj;
        if (NetUtil.isNetworkConnected(fragment.getActivity())) {
            if (!StringUtils.isEmptyOrNullStr(model.getMsg()))
                ToastUtils.showCommonErrorToast(fragment.getActivity(), "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", model.getCode(), model.getMsg());
        } else
            ToastManager.getInstance(fragment.getActivity()).show("\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", null);
    }

    @Override
    public void onSuccess(Object obj) {
        fragment.hideLoading();
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        // Set before the code check, so it is true even when the reply is null or not OK; the
        // other two outcomes leave it unchanged.
        fragment.requestFinished = true;
        ProofListData baseModel = (ProofListData) obj;
        if (baseModel != null && baseModel.getCode().equals("OK")) {
            fragment.dataHolder.removeAt(position);
            fragment.adapter.setItems(fragment.dataHolder.getItems());
            // -1 and an empty id mark that nothing is selected once the row is gone.
            fragment.selectedPosition = -1;
            fragment.selectedId = "";
        } else if (baseModel != null)
            ToastUtils.showCommonErrorToast(fragment.getActivity(), "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", baseModel.getCode(), baseModel.getMsg());

    }

    @Override
    public void onError(ResultModule result) {
        fragment.hideLoading();
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        if (NetUtil.isNetworkConnected(fragment.getActivity()))
            ToastUtils.showCommonErrorToast(fragment.getActivity(), "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", result.code + "", result.msg);
        else
            ToastManager.getInstance(fragment.getActivity()).show("\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", null);

    }
}
