/*
 * Tappable text span that opens AgreementActivity with an int extra "type" set to 1, started from
 * the GuideDialogBuilder's activity and drawn with no underline.
 */
package app.miveno;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renbevex.czy.yasea.ui.AgreementActivity;

/**
 * 协议页面跳转（type为1）
 */
public class AgreementTypeLinkSpan extends ClickableSpan {
    public final GuideDialog.GuideDialogBuilder builder;

    public AgreementTypeLinkSpan(GuideDialog.GuideDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(builder.activity, AgreementActivity.class);
        // The extra "type" = 1 is the only difference from AgreementLinkSpan, which starts the
        // same activity with no extra.
        intent.putExtra("type", 1);
        builder.activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
