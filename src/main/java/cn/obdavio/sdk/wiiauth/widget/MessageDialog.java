/*
 * Builds the whole dialog in code: a white vertical panel with the message text above a
 * right-aligned row holding cancel, then confirm. Callers fill messageView, clickListener and the
 * confirm label through the public members before showing it.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message box with a confirm button and a cancel button. Either button closes the dialog; the
 * confirm button then runs clickListener, if one is set. BaseActivity.showMessageDialog fills the
 * fields and shows it.
 */
public class MessageDialog extends Dialog {
    public TextView messageView;
    public Button confirmButton;
    public Button cancelButton;
    public View.OnClickListener clickListener;
    public Activity activity;

    public MessageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // 16 dp turned into pixels; at density 2 this is 32 px around the panel and below the
        // message.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        messageView = new TextView(activity);
        messageView.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        messageView.setPadding(0, 0, 0, padding);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(activity);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the dialog's cancel path runs and
                // clickListener never does.
                cancel();
            }
        });
        confirmButton = new Button(activity);
        // Gives the confirm button its default label until a caller sets another.
        setButtonText(null);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener may open another dialog
                // without this one staying on top.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            // A clear window background leaves the white panel as the only visible frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Text of the confirm button; null or empty restores "确定".
     */
    public void setButtonText(String text) {
        // For example, setButtonText("") and setButtonText(null) both show 确定.
        confirmButton.setText(TextUtils.isEmpty(text) ? "确定" : text);
    }
}
