/*
 * A dialog click listener whose onClick does nothing. The ExDialog passed to the constructor is
 * neither stored nor used.
 */
package app.forensics;

import android.content.DialogInterface;

import com.renbevex.czy.ui.activityforensics.ExDialog;

/**
 * Empty DialogInterface.OnClickListener
 */
public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public EmptyDialogClickListener(ExDialog dialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        /* Empty */
    }
}
