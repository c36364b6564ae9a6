/*
 * Binds PartyInfoActivity's recycler view by id and clears it on unbind; the lookup throws if the
 * view is missing or is not a RecyclerView.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class PartyInfoActivity_ViewBinding implements Unbinder {
    public PartyInfoActivity target;

    @UiThread
    public PartyInfoActivity_ViewBinding(PartyInfoActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PartyInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call throw instead of touching the activity
        // again.
        this.target = null;

        target.mRecyclerView = null;
    }
}
