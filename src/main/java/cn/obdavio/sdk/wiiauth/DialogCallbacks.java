/*
 * Supplies the loading dialog for the dialog widget layer and updates its message text. setMessage
 * casts its argument to LoadingDialog, so it only works with dialogs made by createDialog here.
 */
package cn.obdavio.sdk.wiiauth;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.widget.dialog.LoadingDialog;
import cn.obdavio.sdk.wiiauth.widget.dialog.callback.DialogCallback;

/** 对话框回调。 */
@SuppressWarnings("WeakerAccess")
public final class DialogCallbacks implements DialogCallback {

    /** 设置对话框文字。 */
    @Override
    public final void setMessage(Dialog dialog, CharSequence message) {
        TextView view = (TextView) ((LoadingDialog) dialog).findViewById(R.id.tv_msg);
        // If the layout has no tv_msg view, the message is dropped without error.
        if (view != null) {
            /* 通过 View.post 在UI线程中更新控件 */
            view.post(new SetTextTask(this, view, message));
        }
    }

    /** 创建对话框。 */
    @Override
    public final Dialog createDialog(Context context) {
        return new LoadingDialog(context);
    }
}
