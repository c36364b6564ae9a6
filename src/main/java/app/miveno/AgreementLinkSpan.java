/*
 * Makes a span of text a tappable link that opens AgreementActivity from the activity held by a
 * GuideDialogBuilder, drawn with no underline.
 */
package app.miveno;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renbevex.czy.util.ActivityUtils;
import com.renbevex.czy.yasea.ui.AgreementActivity;

/**
 * 协议页面跳转
 */
public class AgreementLinkSpan extends ClickableSpan {
    public final GuideDialog.GuideDialogBuilder builder;

    public AgreementLinkSpan(GuideDialog.GuideDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View widget) {
        // The activity is read from the builder at tap time, not when the span is built.
        ActivityUtils.startActivity(builder.activity, AgreementActivity.class);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is not called, ClickableSpan's link colour is not applied either, so the
        // span keeps the text's own colour.
        ds.setUnderlineText(false);
    }
}
