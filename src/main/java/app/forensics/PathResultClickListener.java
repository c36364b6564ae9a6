/*
 * Holds an ExDialog and a path. A click stores the path in an Intent extra keyed "Path", where the
 * caller reads it back.
 */
package app.forensics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.renbevex.czy.ui.activityforensics.ExDialog;
import com.renbevex.czy.util.LogUtil;

/**
 * Returns the path as the dialog's result and closes it.
 */
public class PathResultClickListener implements DialogInterface.OnClickListener {
    public final ExDialog dialog;
    public final String path;

    public PathResultClickListener(ExDialog dialog, String path) {
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogUtil.d("Path: " + this.path);
        Intent intent = new Intent();
        intent.putExtra("Path", path);
        // setResult is called before finish, so the result is attached when the dialog closes.
        this.dialog.setResult(Activity.RESULT_OK, intent);
        this.dialog.finish();
    }
}
