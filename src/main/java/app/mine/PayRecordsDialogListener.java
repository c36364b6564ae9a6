package app.mine;

import com.renbevex.czy.ui.activitymy.PayRecordsActivity;
import com.renbevex.czy.yasea.ui.BaseActivity;

/**
 * 支付记录弹窗监听
 */
public class PayRecordsDialogListener implements BaseActivity.StringPairListener {

    public final PayRecordsActivity activity;
    
    public PayRecordsDialogListener(PayRecordsActivity activity) {
        this.activity = activity;
    }

    /**
     * Status "4" leaves the selected row untouched; any other status is written into it. Alipay
     * and WeChat replies behave the same.
     */
    @Override
    public void onOrderStatus(String currentStatus, String applyUuid) {
        if (!"4".equals(currentStatus)) {
            activity.adapter.updateStatus(activity.selectedPosition, currentStatus);
        }
        activity.customDialog.dismiss();
        activity.dismissLoading();
    }

    @Override
    public void onWxOrderStatus(String currentStatus, String applyUuid) {
        if (!"4".equals(currentStatus)) {
            activity.adapter.updateStatus(activity.selectedPosition, currentStatus);
        }
        activity.customDialog.dismiss();
        activity.dismissLoading();
    }
}
