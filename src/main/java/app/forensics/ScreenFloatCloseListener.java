/*
 * Closes the floating control when clicked. It unchecks the activity's static floatSwitch and then
 * hides the float window.
 */
package app.forensics;

import android.view.View;

import com.renbevex.czy.ui.activityforensics.ScreenFloatForensicsActivity;

public class ScreenFloatCloseListener implements View.OnClickListener {
    public final ScreenFloatForensicsActivity activity;

    public ScreenFloatCloseListener(ScreenFloatForensicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ScreenFloatForensicsActivity.floatSwitch.setChecked(false);
        activity.hideFloatWindow();
    }
}
