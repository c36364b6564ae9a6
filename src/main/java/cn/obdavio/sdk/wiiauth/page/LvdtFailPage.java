/*
 * Shows the result of a failed detection: initViews and refreshTexts choose the hint text by
 * WiiAuthSettings.getProductName(), and setTvTitleHint adapts the title to an error code. The two
 * cancel codes center the hint and put the cancel text in both views, while refreshTexts restores
 * the default title and left alignment, so it is the way to undo an earlier setTvTitleHint call.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.base.BasePage;

import java.util.Locale;

public class LvdtFailPage extends BasePage {
    public TextView hintView;
    public Button detectAgainButton;
    public TextView titleHintView;

    public LvdtFailPage(Context context) {
        super(context);
    }

    public LvdtFailPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtFailPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_lvdt_fail;
    }

    @Override
    public final void initViews() {
        super.initViews();
        detectAgainButton = findViewById(R.id.btn_detect_again);
        hintView = findViewById(R.id.tv_hint);
        titleHintView = findViewById(R.id.tv_title_hint);
        // Only the two listed product names change the hint; any other name keeps the layout's
        // text, and a null name throws, as a switch on a String does in Java.
        switch (WiiAuthSettings.getProductName()) {
            case "lansaTec":
                hintView.setText(R.string.wa_lvdt_fail_reason_by_cloud_walk);
                break;
            case "senseTime":
                hintView.setText(R.string.wa_lvdt_fail_reason);
                break;
        }
    }

    public final void refreshTexts() {
        titleHintView.setText(getContext().getString(R.string.wa_default_lvdt_fail_title_hint));
        switch (WiiAuthSettings.getProductName()) {
            case "lansaTec":
                hintView.setText(R.string.wa_lvdt_fail_reason_by_cloud_walk);
                break;
            case "senseTime":
                hintView.setText(R.string.wa_lvdt_fail_reason);
                break;
        }
        // Undoes the centering that setTvTitleHint applies for the cancel codes.
        hintView.setGravity(Gravity.NO_GRAVITY);
    }

    public void setBtnListener(View.OnClickListener listener) {
        detectAgainButton.setOnClickListener(listener);
    }

    /**
     * A later refreshTexts overwrites this text whenever the product name is one of the two
     * listed.
     */
    public void setFailTips(String tips) {
        hintView.setText(tips);
    }

    public void setTvTitleHint(int errorCode) {
        switch (errorCode) {
            // codes for a cancelled detection
            case 712:
            case 711:
                hintView.setGravity(Gravity.CENTER_HORIZONTAL);
                hintView.setText(getContext().getString(R.string.wa_lvdt_cancel));
                titleHintView.setText(getContext().getString(R.string.wa_lvdt_cancel));
                break;
            default:
                // Appends the code to whatever the title shows now: "T" with 705 becomes "T(705)",
                // and a second call gives "T(705)(705)" unless refreshTexts runs in between.
                titleHintView.setText(String.format(Locale.CHINA, "%s(%d)", titleHintView.getText(), errorCode));
                break;
        }
    }
}
