package app.forensics;

import android.view.View;

import com.renbevex.czy.ui.activityforensics.ScreenFloatForensicsActivity;

public class ScreenFloatStartListener implements View.OnClickListener {
    public final ScreenFloatForensicsActivity activity;

    public ScreenFloatStartListener(ScreenFloatForensicsActivity activity) {
        this.activity = activity;
    }

    /**
     * Every click goes to the static onToggleRecording, called with this activity.
     */
    @Override
    public void onClick(View v) {
        ScreenFloatForensicsActivity.onToggleRecording(activity);
    }
}
