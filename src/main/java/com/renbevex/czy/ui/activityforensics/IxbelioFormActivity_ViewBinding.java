/*
 * Fills the activity's four view fields from the inflated layout and sends clicks on the submit
 * view to viewClick through a debouncing listener. unbind clears those fields and removes the
 * listener, and it may run only once.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class IxbelioFormActivity_ViewBinding implements Unbinder {
    public IxbelioFormActivity activity;

    public View viewBtSubmit;

    @UiThread
    public IxbelioFormActivity_ViewBinding(final IxbelioFormActivity activity, View source) {
        this.activity = activity;

        View view;
        activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        activity.ll_add_form = Utils.findRequiredViewAsType(source, R.id.ll_add_form, "field 'll_add_form'", LinearLayout.class);
        activity.addRecyclerView = Utils.findRequiredViewAsType(source, R.id.add_recyclerView, "field 'addRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'viewClick'");
        activity.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", TextView.class);
        // Keeps the submit view so that unbind can remove its click listener.
        viewBtSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.viewClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IxbelioFormActivity activity = this.activity;
        if (activity == null) {
            // A second unbind finds the reference already cleared and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.mRecyclerView = null;
        activity.ll_add_form = null;
        activity.addRecyclerView = null;
        activity.btSubmit = null;

        // Removing the listener stops later clicks from reaching an unbound activity.
        viewBtSubmit.setOnClickListener(null);
        viewBtSubmit = null;
    }
}
