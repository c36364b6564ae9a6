/*
 * Accepts the activity but keeps no state, and onDismiss has an empty body.
 */
package app.pay.callback;

import com.bigkoo.alertview.OnDismissListener;
import com.renbevex.czy.ui.base.BaseActivity;

public class DismissCallback implements OnDismissListener {
    public DismissCallback(BaseActivity activity) {

    }

    @Override
    public void onDismiss(Object o) {

    }
}
