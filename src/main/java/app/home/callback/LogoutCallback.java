/*
 * Reacts to the logout request made from a MeFragment. Each outcome first closes the fragment's
 * loading state and dialog. An "OK" reply unbinds the account, opens LoginActivity, resets stored
 * preferences and finishes the current activity; other outcomes report a failure through toasts.
 * Network state decides between the server-detail toast and the timeout toast on the failure
 * paths.
 */
package app.home.callback;

import android.content.Intent;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.ui.homefragment.MeFragment;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.ForensicsDetailModel;
import com.renbevex.czy.yasea.ui.LoginActivity;

import app.http2.ResultCallback;

public class LogoutCallback extends ResultCallback {
    public final MeFragment fragment;

    public LogoutCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Three cases: a null model gets the generic unknown-error toast; a connected device gets the
     * code-and-message toast, or the generic toast when the message is empty; an offline device
     * gets the timeout toast.
     */
    @Override
    public void onRejected(Object obj) {
        fragment.hideLoading();
        fragment.loadingDialog.dismiss();
        final BaseModel baseModel = (BaseModel) obj;
        if (baseModel == null) {
            ToastUtils.showToast(fragment.getContext(), "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5,\u672a\u77e5\u9519\u8bef");
        } else {
            if (NetUtil.isNetworkConnected(fragment.getContext())) {
                if (!StringUtils.isEmptyOrNullStr(baseModel.getMsg())) {
                    ToastUtils.showCommonErrorToast(fragment.getContext(), "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", baseModel.getCode(),
                            baseModel.getMsg());
                } else
                    ToastUtils.showToast(fragment.getContext(), "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5,\u672a\u77e5\u9519\u8bef");
            } else
                ToastUtils.showToast(fragment.getContext(), "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    }

    @Override
    public void onSuccess(Object obj) {
        ForensicsDetailModel forensicsDetailModel = (ForensicsDetailModel) obj;
        fragment.hideLoading();
        fragment.loadingDialog.dismiss();
        // Success needs a non-null reply whose code is exactly "OK"; any other code reaches the
        // common error toast with the server's code and message.
        if (forensicsDetailModel != null && forensicsDetailModel.getCode().equals("OK")) {
            MeFragment.unbindAccountOf(fragment);
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
            // Preferences are cleared before the install count is written, so the count of 1
            // survives the wipe; swapping these two lines would erase it.
            PreferenceUtils.clearShare(fragment.getActivity());
            PreferenceUtils.saveInstallCount(fragment.getActivity(), 1);
            // Finishing the host activity leaves LoginActivity, started above, as the visible
            // screen.
            fragment.getActivity().finish();
        } else if (forensicsDetailModel == null)
            ToastUtils.showToast(fragment.getContext(), "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5,\u672a\u77e5\u9519\u8bef");
        else
            ToastUtils.showCommonErrorToast(fragment.getContext(), "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", forensicsDetailModel.getCode(), forensicsDetailModel.getMsg());

    }

    @Override
    public void onError(ResultModule result) {
        fragment.loadingDialog.dismiss();
        if (NetUtil.isNetworkConnected(fragment.getContext()))
            ToastUtils.showCommonErrorToast(fragment.getContext(), "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", result.code + "", result.msg);
        else
            ToastUtils.showToast(fragment.getContext(), "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        fragment.hideLoading();
    }
}
