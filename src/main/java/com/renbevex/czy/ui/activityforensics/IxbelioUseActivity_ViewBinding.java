package com.renbevex.czy.ui.activityforensics;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

/**
 * Binds the recycler view into IxbelioUseActivity. findRequiredViewAsType throws if the id is
 * missing or the view is not a RecyclerView.
 */
public class IxbelioUseActivity_ViewBinding implements Unbinder {
    public IxbelioUseActivity target;

    @UiThread
    public IxbelioUseActivity_ViewBinding(IxbelioUseActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IxbelioUseActivity target = this.target;
        // Unbinding twice throws. The field is nulled so the activity drops its view reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
