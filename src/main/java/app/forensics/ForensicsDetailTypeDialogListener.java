/*
 * Handles the choice made in the user-type dialog on the forensics detail screen. Picking
 * enterprise or individual writes the matching label, 企业 or 个人, into the activity's
 * mTvForensicsBody and then dismisses the dialog passed in at construction.
 */
package app.forensics;

import com.renbevex.czy.ui.activityforensics.ForensicsDetailActivity;

import app.miveno.UserTypeDialog;

public class ForensicsDetailTypeDialogListener implements UserTypeDialog.UserTypeCallback {
    public final ForensicsDetailActivity activity;
    public final UserTypeDialog dialog;

    public ForensicsDetailTypeDialogListener(ForensicsDetailActivity activity, UserTypeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void selectEnterprise() {
        activity.mTvForensicsBody.setText("企业");
        dialog.dismiss();
    }

    @Override
    public void selectIndividual() {
        activity.mTvForensicsBody.setText("个人");
        dialog.dismiss();
    }
}
