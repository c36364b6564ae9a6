/*
 * Plain Dialog whose only addition is a constructor that takes a theme resource.
 */
package app.miveno;

import android.app.Dialog;
import android.content.Context;

public class SimpleDialog extends Dialog {
    public SimpleDialog(Context context, int theme) {
        super(context, theme);
    }
}
