/*
 * Base for fragments, providing a lazily built loading dialog and a two-button confirm dialog.
 * hideLoading and dismissLoading do nothing before the loading dialog exists.
 */
package com.renbevex.czy.ui.base;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.renbevex.czy.util.CustomDialog;
import com.renbevex.czy.util.DialogUtil;

/**
 * 各页面 Fragment 的基类：加载框和确认框。
 */
public class BaseFragment extends Fragment {
    public Dialog loadingDialog;
    /**
     * The newest confirm dialog. Subclasses read it under two names, so both hold the same
     * dialog.
     */
    public CustomDialog dialog;
    public CustomDialog confirmDialog;

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createLoadingDialog(getActivity(), "加载中");
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Only hides the dialog, so a later showLoading shows the same dialog again. dismissLoading
     * also keeps the instance for reuse.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showConfirmDialog(String message, String positiveText, String negativeText,
                                  View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Builds a new dialog on every call. Any earlier dialog is dropped from both fields
        // without being dismissed here.
        dialog = new CustomDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .createTwoButtonDialog();
        confirmDialog = dialog;
        dialog.show();
    }
}
