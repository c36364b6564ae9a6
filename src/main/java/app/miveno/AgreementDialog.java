/*
 * Builds the agreement and privacy dialog in two stages. The PolicyBuilder constructor inflates
 * the layout and attaches it to one AgreementDialog. The setters record texts and click listeners,
 * and create writes them into the views and returns that same dialog. Message and tip pass through
 * showLinked, which turns the first occurrence of each bracketed title into a clickable, app-blue
 * span handled by PolicyLinkSpan or PolicyTypeLinkSpan. Calling create again rewrites the same
 * views.
 */
package app.miveno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalin.easy.R;

/**
 * 用户服务协议和隐私政策对话框
 */
public class AgreementDialog extends Dialog {
    public AgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class PolicyBuilder {
        public AgreementDialog dialog;
        public Activity activity;
        public String title;
        public String message;
        public String tip;
        public String positiveText;
        public String negativeText;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;
        public View layout;

        public PolicyBuilder(Activity activity) {
            this.activity = activity;
            // As in GuideDialogBuilder: one dialog and layout per builder, reused by every create.
            this.dialog = new AgreementDialog(activity, R.style.dialog);
            this.layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_agree_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        /**
         * An empty text keeps the button's own label from the layout.
         */
        public void setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
        }

        public void setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
        }

        /**
         * Fills the layout and returns the dialog; the caller shows it.
         */
        public AgreementDialog create() {
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            showLinked((TextView) layout.findViewById(R.id.message), message);
            showLinked((TextView) layout.findViewById(R.id.tv_tip), tip);
            TextView positive = layout.findViewById(R.id.positiveButton);
            TextView negative = layout.findViewById(R.id.negativeButton);
            if (!TextUtils.isEmpty(positiveText)) positive.setText(positiveText);
            if (!TextUtils.isEmpty(negativeText)) negative.setText(negativeText);
            // Listeners are set even when null, and nothing here dismisses the dialog, so
            // dismissing is left to the listeners.
            positive.setOnClickListener(positiveListener);
            negative.setOnClickListener(negativeListener);
            return dialog;
        }

        /**
         * 《用户服务协议》 opens the agreement, 《隐私政策》 the privacy policy.
         */
        public final void showLinked(TextView view, String text) {
            // A null text becomes an empty string, so a missing message or tip shows as blank
            // instead of failing.
            SpannableString spannable = new SpannableString(text == null ? "" : text);
            link(spannable, "《用户服务协议》", new PolicyLinkSpan(this));
            link(spannable, "《隐私政策》", new PolicyTypeLinkSpan(this));
            view.setText(spannable);
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the titles
            // would only be coloured.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public final void link(SpannableString text, String name, ClickableSpan span) {
            // indexOf finds only the first occurrence, so any later repeat of the title stays
            // plain text.
            int start = text.toString().indexOf(name);
            // A text without the title, including an empty one, gets no span.
            if (start < 0) return;
            // Example: in 同意《隐私政策》 the title starts at 2 and is 6 characters long, so the span
            // covers 2 to 8. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
            // the span.
            text.setSpan(span, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The spans keep their text colour, so the link colour is set here.
            text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.app_blue)),
                    start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
