/*
 * Each click sets the activity's three floating layouts directly and keeps no state of its own, so
 * repeated clicks always give the same visible layout.
 */
package app.forensics;

import android.view.View;

import com.renbevex.czy.ui.activityforensics.ScreenFloatForensicsActivity;
import com.renbevex.czy.util.LogUtil;

/**
 * 显示悬浮开始布局，隐藏其他悬浮布局
 */
public class ScreenFloatShowStartListener implements View.OnClickListener {

    public final ScreenFloatForensicsActivity activity;

    public ScreenFloatShowStartListener(ScreenFloatForensicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("OnClickListener");
        activity.initFloatLayout.setVisibility(View.GONE);
        activity.floatStartLayout.setVisibility(View.VISIBLE);
        activity.floatingLayout.setVisibility(View.GONE);

    }
}
