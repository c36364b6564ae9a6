/*
 * Binds ForensicsExplainActivity's text views and progress bar and attaches debounced click
 * listeners. tv_id_card calls idCardClick, and bt_submit calls viewClick. Both clickable views are
 * held here so unbind can remove their listeners. unbind clears every field the constructor set
 * and throws if called twice.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class ForensicsExplainActivity_ViewBinding implements Unbinder {
  public ForensicsExplainActivity target;

  public View viewIdCard;

  public View viewSubmit;

  @UiThread
  public ForensicsExplainActivity_ViewBinding(final ForensicsExplainActivity target, View source) {
    this.target = target;

    View view;
    target.tvForensicsNumber = Utils.findRequiredViewAsType(source, R.id.tv_forensics_number, "field 'tvForensicsNumber'", TextView.class);
    target.tvForensicsFive = Utils.findRequiredViewAsType(source, R.id.tv_forensics_five, "field 'tvForensicsFive'", TextView.class);
    target.tvForensicsFree = Utils.findRequiredViewAsType(source, R.id.tv_forensics_free, "field 'tvForensicsFree'", TextView.class);
    target.tvUse = Utils.findRequiredViewAsType(source, R.id.tv_use, "field 'tvUse'", TextView.class);
    target.tvResidue = Utils.findRequiredViewAsType(source, R.id.tv_residue, "field 'tvResidue'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // tv_id_card serves both as the tvIdCard field and as the idCardClick trigger, so it is looked
    // up once and cast.
    view = Utils.findRequiredView(source, R.id.tv_id_card, "field 'tvIdCard' and method 'idCardClick'");
    target.tvIdCard = Utils.castView(view, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    viewIdCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.idCardClick(clicked);
      }
    });
    // bt_submit has no field on the activity and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'viewClick'");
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
    ForensicsExplainActivity target = this.target;
    // Repeated unbind fails here because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvForensicsNumber = null;
    target.tvForensicsFive = null;
    target.tvForensicsFree = null;
    target.tvUse = null;
    target.tvResidue = null;
    target.tvExplain = null;
    target.progressBar = null;
    target.tvIdCard = null;

    // Removing the listeners drops the captured activity reference held by each view.
    viewIdCard.setOnClickListener(null);
    viewIdCard = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
