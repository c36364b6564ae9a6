package cn.obdavio.sdk.wiiauth.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * One step of a BasePageActivity flow. The constructor inflates getInflateView() into the page
 * and then calls initViews, so subclasses look their views up there; their own field
 * initialisers run only after that.
 */
public abstract class BasePage extends RelativeLayout {

    public BasePage(Context context) {
        this(context, null);
    }

    public BasePage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getInflateView(), this, true);
        initViews();
    }

    public abstract int getInflateView();

    public void initViews() {
    }
}
