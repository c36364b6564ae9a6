/*
 * Inflates one layout with two tappable options and forwards each tap to whichever
 * UserTypeCallback is set when the tap happens, so the listener may be set or replaced after
 * construction. The dialog does not dismiss itself on a choice; that is left to the callback.
 */
package app.miveno;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlalin.easy.R;

/**
 * 主体类型选择：企业或个人，选择结果交给 UserTypeCallback。
 */
public class UserTypeDialog extends Dialog {
    public UserTypeCallback listener;

    public UserTypeDialog(Context context, int theme) {
        super(context, theme);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_user_type, null);
        // A tap before a listener is set does nothing; the dialog stays open.
        layout.findViewById(R.id.tv_enterprise).setOnClickListener(v -> {
            if (listener != null) listener.selectEnterprise();
        });
        layout.findViewById(R.id.tv_individual).setOnClickListener(v -> {
            if (listener != null) listener.selectIndividual();
        });
        // addContentView adds the layout beside any existing content; width fills the dialog
        // window and height wraps the layout.
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setListener(UserTypeCallback listener) {
        this.listener = listener;
    }

    public interface UserTypeCallback {
        void selectEnterprise();

        void selectIndividual();
    }
}
