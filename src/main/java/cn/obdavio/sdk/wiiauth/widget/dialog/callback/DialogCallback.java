package cn.obdavio.sdk.wiiauth.widget.dialog.callback;

import android.app.Dialog;
import android.content.Context;

/**
 * Makes the loading dialog and sets its text, so the look of the loading dialog can be swapped.
 */
public interface DialogCallback {
    void setMessage(Dialog dialog, CharSequence message);

    Dialog createDialog(Context context);
}
