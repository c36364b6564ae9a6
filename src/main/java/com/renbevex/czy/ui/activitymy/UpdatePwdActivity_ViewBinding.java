/*
 * Connects the activity's views to its fields and its submit handler, and undoes that on unbind.
 * The constructor fills both password fields and hooks the submit view to onSubmit; unbind clears
 * all three links.
 */
package com.renbevex.czy.ui.activitymy;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class UpdatePwdActivity_ViewBinding implements Unbinder {
  public UpdatePwdActivity target;

  public View viewSubmit;

  @UiThread
  public UpdatePwdActivity_ViewBinding(final UpdatePwdActivity target, View source) {
    this.target = target;

    View view;
    target.mEtNewPw = Utils.findRequiredViewAsType(source, R.id.edit_new_update_pw, "field 'mEtNewPw'", EditText.class);
    target.mEtNewSurePw = Utils.findRequiredViewAsType(source, R.id.edit_new_sure_update_pw, "field 'mEtNewSurePw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onSubmit'");
    viewSubmit = view;
    // DebouncingOnClickListener drops taps that arrive right after a handled one, so a quick
    // double tap does not call onSubmit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePwdActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtNewPw = null;
    target.mEtNewSurePw = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
