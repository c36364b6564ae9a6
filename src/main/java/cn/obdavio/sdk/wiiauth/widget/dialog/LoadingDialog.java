/*
 * Lays out the default loading dialog in code: a centred white column with a spinner above a
 * message view. The message is found through its id, so a change to this layout must keep
 * R.id.tv_msg on a TextView.
 */
package cn.obdavio.sdk.wiiauth.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;

/**
 * The loading dialog DialogCallbacks creates: a spinner above the text view R.id.tv_msg, which
 * DialogCallbacks.setMessage fills. It cannot be cancelled by the user.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // 20 dp turned into pixels; at density 3 this is 60 px on every side.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        root.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setId(R.id.tv_msg);
        message.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        root.addView(message);
        setContentView(root);
        // Neither the back key nor a touch outside closes it; only code that dismisses it does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
