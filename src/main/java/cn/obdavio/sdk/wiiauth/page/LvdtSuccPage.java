/*
 * Shows an avatar image after a successful detection: setAvatar decodes the given bytes into
 * avatarBitmap and puts it in resultImageView, and onDetachedFromWindow recycles that bitmap when
 * the page leaves the window.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

public class LvdtSuccPage extends BasePage {
    public ImageView resultImageView;
    public Bitmap avatarBitmap;

    public LvdtSuccPage(Context context) {
        super(context);
    }

    public LvdtSuccPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtSuccPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_lvdt_succ;
    }

    @Override
    public final void initViews() {
        super.initViews();
        resultImageView = findViewById(R.id.pic_result);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The isRecycled check avoids a second recycle, and nulling the field lets a later detach
        // skip this step.
        if (avatarBitmap != null && !avatarBitmap.isRecycled())
            avatarBitmap.recycle();
        avatarBitmap = null;
    }

    public void setAvatar(byte[] avatar) {
        // avatar must not be null, as its length is read; bytes BitmapFactory cannot decode give a
        // null bitmap, which leaves the image view empty.
        avatarBitmap = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        resultImageView.setImageBitmap(avatarBitmap);
    }
}
