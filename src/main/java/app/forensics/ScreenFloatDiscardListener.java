/*
 * Discards the current screen recording when clicked. It resets the recording and posts the float
 * cancel, both with true, then stops ScreenRecord1Service.
 */
package app.forensics;

import android.content.Intent;
import android.view.View;

import com.renbevex.czy.ui.activityforensics.ScreenFloatForensicsActivity;
import com.renbevex.czy.ui.activityforensics.ScreenRecord1Service;

public class ScreenFloatDiscardListener implements View.OnClickListener {
    public final ScreenFloatForensicsActivity activity;

    public ScreenFloatDiscardListener(ScreenFloatForensicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ScreenFloatForensicsActivity.resetRecording(activity, true);
        ScreenFloatForensicsActivity.postCancelFloat(activity, true);
        // The intent carries the video screen type and the office_id taken from the activity's own
        // launch intent.
        Intent intent1 = new Intent(activity, ScreenRecord1Service.class);
        intent1.putExtra("SCREEN_TYPE", "SCREEN_TYPE_VIDEO");
        intent1.putExtra("office_id", activity.getIntent().getStringExtra("office_id"));
        activity.stopService(intent1);
    }
}
