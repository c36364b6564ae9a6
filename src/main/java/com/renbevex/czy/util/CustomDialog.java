/*
 * Builds alert dialogs in code. A Builder collects the message, button texts, listeners and
 * optional status and payment flags, then lays them out in a vertical LinearLayout set as the
 * content of a title-less Dialog. Both create methods share content(), which stacks the mark,
 * message, radio group and buttons in that order and clears the one-shot flags. The payment radio
 * button is kept on the Builder so the caller can read the choice after showing the dialog.
 * Buttons only run the given listener; nothing here dismisses the dialog.
 */
package com.renbevex.czy.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 提示对话框：一段消息，加一个或两个按钮；可带成功/失败标记，或支付方式选择（微信/支付宝）。
 */
public class CustomDialog extends Dialog {

    /**
     * Shared with DialogUtil, which uses it for AlertDialog positive buttons.
     */
    public static final int COLOR_POSITIVE = Color.parseColor("#1E6FD9");
    public static final int COLOR_SUCCESS = Color.parseColor("#2E9E44");
    public static final int COLOR_FAILURE = Color.parseColor("#D93025");

    public CustomDialog(Context context) {
        super(context);
        // Must run before setContentView, since a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 同一个 Builder 反复使用：每次 create 按当前设置建一个新对话框，然后清掉成功标记和支付选择的设置。
     * isWx() 读的是最近一个支付对话框的选择。
     */
    public static class Builder {
        public Context context;
        /**
         * Shown centred in every dialog this Builder creates; unlike success and pay, it is not
         * reset after a create call.
         */
        public CharSequence message;
        public String positiveText;
        public String negativeText;
        public String singleText;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;
        /**
         * Used only by createSingleButtonDialog; the positive and negative pair is used only by
         * createTwoButtonDialog.
         */
        public View.OnClickListener singleListener;
        // null：不显示标记
        public Boolean success;
        /**
         * One-shot: content() sets it back to false, so showPay must be called again before each
         * payment dialog.
         */
        public boolean pay;
        /**
         * Replaced each time a payment dialog is built, and afterwards left pointing at the last
         * one's button.
         */
        public RadioButton wxButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setSingleButton(String text, View.OnClickListener listener) {
            singleText = text;
            singleListener = listener;
            return this;
        }

        public Builder showSuccess(boolean isSuccess) {
            // Any non-null value here makes content() add a mark.
            success = isSuccess;
            return this;
        }

        public Builder showPay() {
            pay = true;
            return this;
        }

        /**
         * 支付对话框里选的是否是微信支付（默认微信）。
         */
        public boolean isWx() {
            // Before any payment dialog is built, wxButton is null, so this reports WeChat.
            return wxButton == null || wxButton.isChecked();
        }

        public CustomDialog createTwoButtonDialog() {
            CustomDialog dialog = new CustomDialog(context);
            LinearLayout buttons = new LinearLayout(context);
            // LayoutParams(0, -2, 1) means zero width, WRAP_CONTENT height and weight 1, so the
            // two buttons split the row evenly; the row keeps LinearLayout's default horizontal
            // orientation.
            buttons.addView(button(positiveText, "确定", COLOR_POSITIVE, positiveListener), new LinearLayout.LayoutParams(0, -2, 1));
            buttons.addView(button(negativeText, "取消", Color.GRAY, negativeListener), new LinearLayout.LayoutParams(0, -2, 1));
            dialog.setContentView(content(buttons));
            return dialog;
        }

        public CustomDialog createSingleButtonDialog() {
            CustomDialog dialog = new CustomDialog(context);
            // The single button goes in directly as the last child, with no wrapping row.
            dialog.setContentView(content(button(singleText, "确定", COLOR_POSITIVE, singleListener)));
            return dialog;
        }

        public LinearLayout content(View buttons) {
            // 20 dp is converted to pixels once and reused: as full padding on three sides, and as
            // half that at the bottom and above the radio group.
            int pad = DensityUtils.dip2px(context, 20);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(pad, pad, pad, pad / 2);
            layout.setBackgroundColor(Color.WHITE);
            layout.setMinimumWidth(DensityUtils.dip2px(context, 280));
            if (success != null) {
                // The mark is 36 sp, larger than the 16 sp message.
                TextView mark = text(success ? "✔" : "✘", 36, success ? COLOR_SUCCESS : COLOR_FAILURE);
                mark.setGravity(Gravity.CENTER);
                layout.addView(mark);
            }
            TextView msg = text(message, 16, Color.DKGRAY);
            msg.setGravity(Gravity.CENTER);
            layout.addView(msg);
            if (pay) {
                RadioGroup group = new RadioGroup(context);
                wxButton = new RadioButton(context);
                // RadioGroup.check selects by view id, so both buttons need generated ids; without
                // them the default choice could not be set.
                wxButton.setId(View.generateViewId());
                wxButton.setText("微信支付");
                RadioButton aliButton = new RadioButton(context);
                aliButton.setId(View.generateViewId());
                aliButton.setText("支付宝支付");
                group.addView(wxButton);
                group.addView(aliButton);
                group.check(wxButton.getId());
                group.setPadding(0, pad / 2, 0, 0);
                layout.addView(group);
            }
            layout.addView(buttons);
            // Resetting after building makes the flags apply to exactly one created dialog, while
            // the message, texts and listeners carry over to the next create call.
            success = null;
            pay = false;
            return layout;
        }

        /**
         * The size is given in sp, so it follows the user's font scale.
         */
        public TextView text(CharSequence s, int sp, int color) {
            TextView view = new TextView(context);
            view.setText(s);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            return view;
        }

        public Button button(String text, String defaultText, int color, View.OnClickListener listener) {
            Button button = new Button(context);
            // Null or empty text falls back to defaultText, e.g. no positiveText gives "确定".
            button.setText(TextUtils.isEmpty(text) ? defaultText : text);
            button.setTextColor(color);
            button.setBackgroundColor(Color.TRANSPARENT);
            // A null listener leaves the button inert; a non-null one runs without closing the
            // dialog, so it must dismiss the dialog itself.
            button.setOnClickListener(listener);
            return button;
        }
    }
}
