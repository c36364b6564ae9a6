/*
 * Handles the choice made in the user-type dialog for a ForensicsActivity. Selecting enterprise
 * writes 企业 and selecting individual writes 个人 into mTvForensicsBody, and either choice then
 * dismisses the stored dialog.
 */
package app.forensics;

import com.renbevex.czy.ui.activityforensics.ForensicsActivity;

import app.miveno.UserTypeDialog;

public class ForensicsTypeDialogListener implements UserTypeDialog.UserTypeCallback {
    public final ForensicsActivity activity;
    public final UserTypeDialog dialog;

    public ForensicsTypeDialogListener(ForensicsActivity activity, UserTypeDialog dialog) {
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
