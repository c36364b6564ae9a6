/*
 * Binds ResetPsdActivity's two password fields and routes debounced clicks on the next button to
 * onNextClick. unbind may run once; it clears the fields and removes that listener.
 */
package com.renbevex.czy.yasea.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class ResetPsdActivity_ViewBinding implements Unbinder {
  public ResetPsdActivity target;

  public View viewNextDone;

  @UiThread
  public ResetPsdActivity_ViewBinding(final ResetPsdActivity target, View source) {
    this.target = target;

    View view;
    target.etNewPsd = Utils.findRequiredViewAsType(source, R.id.edit_new_psd, "field 'etNewPsd'", EditText.class);
    target.etNewPsdConfirm = Utils.findRequiredViewAsType(source, R.id.edit_new_psd_confirm, "field 'etNewPsdConfirm'", EditText.class);
    // The next button has no activity field; viewNextDone is kept only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_next_done, "method 'onNextClick'");
    viewNextDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPsdActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNewPsd = null;
    target.etNewPsdConfirm = null;

    viewNextDone.setOnClickListener(null);
    viewNextDone = null;
  }
}
