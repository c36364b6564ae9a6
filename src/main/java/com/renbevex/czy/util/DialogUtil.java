/*
 * Holds two dialog helpers: one builds a modal loading dialog in code, the other shows an
 * AlertDialog and recolours its buttons.
 */
package com.renbevex.czy.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtil {

    /**
     * 加载中对话框（转圈加文字），由调用方 show/dismiss。
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        int pad = DensityUtils.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Neither the back key nor a touch outside closes it, so the caller must dismiss it when
        // the work ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 显示 builder 建出的对话框，并设置按钮颜色：确定为蓝色，取消为灰色。
     */
    public AlertDialog setAletBtnStyle(Context context, AlertDialog.Builder builder) {
        // getButton only returns buttons once the dialog is shown, so show() comes first. The
        // builder must define both a positive and a negative button, since both results are used
        // directly.
        AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(CustomDialog.COLOR_POSITIVE);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        return dialog;
    }
}
