/*
 * Shows the take-picture tips and forwards the button's click to a listener the caller supplies
 * through setBtnClickListener.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

public class TakePictureTipsPage extends BasePage {

    public OnClickListener clickListener;

    public TakePictureTipsPage(Context context) {
        super(context);
    }

    public TakePictureTipsPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TakePictureTipsPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_take_picture_tips;
    }

    @Override
    public final void initViews() {
        super.initViews();
        Button takePictureBtn = findViewById(R.id.btn_take_picture);
        takePictureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is read at click time, so the listener may be set before or after
                // initViews, and while it is null a click does nothing.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes later clicks do nothing.
     */
    public void setBtnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }
}
