package app.forensics;

import android.content.Intent;
import android.view.View;

import com.renbevex.czy.ui.activityforensics.ScreenFloatForensicsActivity;
import com.renbevex.czy.ui.activityforensics.ScreenRecord1Service;

public class ScreenFloatCancelListener implements View.OnClickListener {
    public final ScreenFloatForensicsActivity activity;

    public ScreenFloatCancelListener(ScreenFloatForensicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ScreenFloatForensicsActivity.resetRecording(activity, false);
        // Brings the main app forward before the float cancel is sent. This path passes false
        // where the discard listener passes true.
        activity.rouseMainApp(activity);
        ScreenFloatForensicsActivity.postCancelFloat(activity, false);
        Intent intent1 = new Intent(activity, ScreenRecord1Service.class);
        intent1.putExtra("SCREEN_TYPE", "SCREEN_TYPE_VIDEO");
        intent1.putExtra("office_id", activity.getIntent().getStringExtra("office_id"));
        // Extras do not affect which service stops.
        activity.stopService(intent1);
    }
}
