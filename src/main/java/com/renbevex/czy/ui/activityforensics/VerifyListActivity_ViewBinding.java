/*
 * Binds VerifyListActivity's RecyclerView. The constructor fills mRecyclerView from the source
 * view by id and type. unbind clears it and throws if called a second time.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class VerifyListActivity_ViewBinding implements Unbinder {
  public VerifyListActivity target;

  @UiThread
  public VerifyListActivity_ViewBinding(VerifyListActivity target, View source) {
    this.target = target;

    // Fails if R.id.recyclerView is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second unbind call throw.
    this.target = null;

    target.mRecyclerView = null;
  }
}
