/*
 * Routes taps on the activity's action sheet: position 0 asks for capture permissions, position 1
 * opens the gallery picker.
 */
package app.pay.callback;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.renbevex.czy.ui.base.BaseActivity;

/**
 * Called When the dialog is clicked
 */
public class ItemClickCallback implements OnItemClickListener {

    public final BaseActivity activity;

    public ItemClickCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Identity check: clicks from any other dialog, and the cancel position, are ignored.
        if (o == activity.actionSheet) {
            if (position != AlertView.CANCELPOSITION) {
                if (position == 0) {
                    activity.checkCapturePermissions();
                } else if (position == 1) {
                    activity.pickImageFromGallery();
                }
            }
        }

    }
}
