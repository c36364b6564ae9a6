/*
 * Holds the button that starts reading an ID card; what a click does is supplied by the caller
 * through setBtnListener.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

public class ReadIdCardBlePage extends BasePage {
    public Button readIdCardButton;

    public ReadIdCardBlePage(Context context) {
        super(context);
    }

    public ReadIdCardBlePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadIdCardBlePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_read_idcard_ble;
    }

    @Override
    public final void initViews() {
        super.initViews();
        readIdCardButton = findViewById(R.id.btn_read_idcard);
    }

    /**
     * initViews must have run first, since readIdCardButton is found there; a new listener
     * replaces the old one.
     */
    public void setBtnListener(View.OnClickListener listener) {
        readIdCardButton.setOnClickListener(listener);
    }
}
