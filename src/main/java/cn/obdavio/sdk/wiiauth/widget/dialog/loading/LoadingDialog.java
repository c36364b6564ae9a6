package cn.obdavio.sdk.wiiauth.widget.dialog.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.obdavio.sdk.wiiauth.widget.dialog.callback.DialogCallback;

/**
 * Shows one loading dialog at a time: create(..).setMessage(..).show() replaces the one showing,
 * and dismiss (also named dismissDialog and dismissCurrent) closes it. Must be used on the main
 * thread.
 */
public final class LoadingDialog {
    public static Dialog current;

    public final Context context;
    public final DialogCallback callback;
    public CharSequence message;

    public LoadingDialog(Context context, DialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static LoadingDialog create(Context context, DialogCallback callback) {
        return new LoadingDialog(context, callback);
    }

    public LoadingDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Does nothing without a DialogCallback (SDK not bound yet) or when the activity is finishing.
     */
    public void show() {
        dismiss();
        if (callback == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        Dialog dialog = callback.createDialog(context);
        callback.setMessage(dialog, message);
        dialog.show();
        current = dialog;
    }

    public static void dismiss() {
        Dialog dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog() {
        dismiss();
    }

    public static void dismissCurrent() {
        dismiss();
    }
}
