/*
 * Dialog for a guide screen. Its builder creates the dialog, inflates dialog_guide_layout and
 * attaches that layout as content, all within one constructor call.
 */
package app.miveno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlalin.easy.R;

public class GuideDialog extends Dialog {
    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class GuideDialogBuilder {
        public GuideDialog dialog;
        /**
         * Link spans keep the builder so they can start screens from this activity when tapped.
         */
        public Activity activity;
        public String title;
        public String message;
        public String tip;
        public String positiveText;
        public String negativeText;
        public View contentView;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;
        public View layout;


        public GuideDialogBuilder(Activity activity) {
            this.activity = activity;
            this.dialog = new GuideDialog(activity, R.style.dialog);
            // Inflating with a null parent drops the root's XML layout parameters, so explicit
            // MATCH_PARENT width and WRAP_CONTENT height are supplied when the view is added.
            this.layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_guide_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
