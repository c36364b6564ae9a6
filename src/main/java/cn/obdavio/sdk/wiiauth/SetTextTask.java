/*
 * Runnable that sets fixed text on a TextView when run; DialogCallbacks posts it so the update
 * runs on the view's UI thread.
 */
package cn.obdavio.sdk.wiiauth;

import android.widget.TextView;

/** 在控件上设置文本。 */
public final class SetTextTask implements Runnable {

    public final DialogCallbacks owner;
    public final TextView view;
    public final CharSequence text;

    public SetTextTask(DialogCallbacks callbacks, TextView textView, CharSequence charSequence) {
        owner = callbacks;
        view = textView;
        text = charSequence;
    }

    @Override
    public final void run() {
        view.setText(text);
    }
}
