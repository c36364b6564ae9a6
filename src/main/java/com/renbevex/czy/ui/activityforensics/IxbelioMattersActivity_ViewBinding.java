/*
 * Fills the single RecyclerView field of IxbelioMattersActivity from the layout and clears it
 * again on unbind. A second unbind throws.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class IxbelioMattersActivity_ViewBinding implements Unbinder {
    public IxbelioMattersActivity activity;

    @UiThread
    public IxbelioMattersActivity_ViewBinding(IxbelioMattersActivity activity, View source) {
        this.activity = activity;

        activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IxbelioMattersActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared first, so a repeated unbind fails the check above.
        this.activity = null;

        activity.mRecyclerView = null;
    }
}
