/*
 * Builds its whole look in the constructor from dialog_loading and loadingDialogStyle, so callers
 * only show and dismiss it.
 */
package app.miveno;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norlalin.easy.R;

/**
 * 加载中对话框：居中、浅色遮罩，显示“加载中”。
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) layout.findViewById(R.id.tv_message)).setText("加载中");
        setContentView(layout);
        getWindow().setGravity(Gravity.CENTER);
        // A dim amount of 0.1 darkens the screen behind by a tenth.
        getWindow().setDimAmount(0.1f);
    }
}
