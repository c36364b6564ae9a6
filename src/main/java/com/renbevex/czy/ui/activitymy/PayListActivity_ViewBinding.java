/*
 * Binds PayListActivity's recycler view. The constructor looks up R.id.recyclerView in the source
 * view and stores it in mRecyclerView, failing if the view is absent; unbind clears that field and
 * the target.
 */
package com.renbevex.czy.ui.activitymy;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class PayListActivity_ViewBinding implements Unbinder {
    public PayListActivity target;

    @UiThread
    public PayListActivity_ViewBinding(PayListActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PayListActivity target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
