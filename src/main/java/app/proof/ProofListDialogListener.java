package app.proof;

import com.renbevex.czy.yasea.ui.BaseActivity;

/**
 * 证据列表弹窗监听
 */
public class ProofListDialogListener implements BaseActivity.StringPairListener {

    public final ProofItemListener listener;
    
    public ProofListDialogListener(ProofItemListener listener) {
        this.listener = listener;
    }

    /**
     * Status "4" leaves the row at the fragment's position untouched; any other status is written
     * into it. Alipay and WeChat replies behave the same.
     */
    @Override
    public void onOrderStatus(String currentStatus, String applyUuid) {
        if (!"4".equals(currentStatus)) {
            listener.fragment.adapter.updateStatus(listener.fragment.payPosition, currentStatus);
        }
        listener.fragment.dialog.dismiss();
        listener.fragment.dismissLoading();
    }

    @Override
    public void onWxOrderStatus(String currentStatus, String applyUuid) {
        if (!"4".equals(currentStatus)) {
            listener.fragment.adapter.updateStatus(listener.fragment.payPosition, currentStatus);
        }
        listener.fragment.dialog.dismiss();
        listener.fragment.dismissLoading();
    }
}
