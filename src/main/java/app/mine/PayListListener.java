/*
 * Implements PayListAdapter's selection-listener interface and keeps the payment-list activity it
 * serves; it declares no methods of its own.
 */
package app.mine;

import com.renbevex.czy.ui.activitymy.PayListActivity;
import com.renbevex.czy.ui.adapter.PayListAdapter;

/**
 * 支付列表监听
 */
public final class PayListListener implements PayListAdapter.OnSelectListener {

    private final PayListActivity activity;
    
    public PayListListener(PayListActivity activity) {
        this.activity = activity;
    }
}
