/*
 * Binds PayRecordsActivity's recycler view. The constructor finds R.id.recyclerView in the source
 * view and assigns it to mRecyclerView, failing if the view is absent; unbind clears that field
 * and drops the target.
 */
package com.renbevex.czy.ui.activitymy;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class PayRecordsActivity_ViewBinding implements Unbinder {
    public PayRecordsActivity target;

    @UiThread
    public PayRecordsActivity_ViewBinding(PayRecordsActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PayRecordsActivity target = this.target;
        // Calling unbind a second time finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
