/*
 * Binds FormAddActivity's recycler view and submit button and routes debounced submit clicks to
 * viewClick. unbind clears both fields and the listener, and it throws if called a second time.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class FormAddActivity_ViewBinding implements Unbinder {
  public FormAddActivity target;

  public View viewSubmit;

  @UiThread
  public FormAddActivity_ViewBinding(final FormAddActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // bt_submit is both the btSubmit field and the viewClick trigger, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'viewClick'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", TextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormAddActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.btSubmit = null;

    // Removing the listener drops the view's captured reference to the activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
