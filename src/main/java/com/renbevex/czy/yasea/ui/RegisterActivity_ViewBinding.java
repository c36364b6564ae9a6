/*
 * Connects a RegisterActivity to the views of its inflated layout. The constructor finds each
 * required view by id and stores it in the activity's fields. It also attaches debounced click
 * listeners that forward to the activity's handlers sendCodeClick, selectType, onAClick and
 * onLoginClick. Clickable views are kept in this object's fields so that unbind can detach their
 * listeners. Construction must happen first, and unbind may run only once, clearing both the
 * activity's fields and the kept views.
 */
package com.renbevex.czy.yasea.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbevex.czy.widget.CountDownTimerButton;
import com.norlalin.easy.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  public RegisterActivity target;

  /**
   * Each of these views is kept only so unbind can remove its click listener; the constructor
   * assigns each together with its listener.
   */
  public View viewRegisterTime;

  public View viewSex;

  public View viewBirth;

  public View viewExpiryDate;

  public View viewServiceAgreement;

  public View viewPrivacyAgreement;

  public View viewIdCardType;

  public View viewToRegister;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source lacks the id or the view is not of the given class,
    // so a layout missing any of these ids fails at bind time instead of leaving a null field. The
    // quoted text names the field in that error message.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.edit_register_user_name, "field 'etUserName'", EditText.class);
    target.etRegisterIdCard = Utils.findRequiredViewAsType(source, R.id.edit_register_id_card, "field 'etRegisterIdCard'", EditText.class);
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.etRegisterCode = Utils.findRequiredViewAsType(source, R.id.edit_register_code, "field 'etRegisterCode'", EditText.class);
    target.etRegisterPw = Utils.findRequiredViewAsType(source, R.id.edit_register_pw, "field 'etRegisterPw'", EditText.class);
    target.etRegisterPwAgin = Utils.findRequiredViewAsType(source, R.id.edit_register_pw_agin, "field 'etRegisterPwAgin'", EditText.class);
    // A view that is both a field and a click target is found once as a plain View, then cast for
    // the field, and the same reference is kept for listener removal.
    view = Utils.findRequiredView(source, R.id.btn_register_time, "field 'registerTime' and method 'sendCodeClick'");
    target.registerTime = Utils.castView(view, R.id.btn_register_time, "field 'registerTime'", CountDownTimerButton.class);
    viewRegisterTime = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables, so a fast
    // double tap calls sendCodeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendCodeClick(v);
      }
    });
    target.tvIdCardType = Utils.findRequiredViewAsType(source, R.id.tv_register_id_card_type, "field 'tvIdCardType'", TextView.class);
    // Sex, birth, expiry date and the id card type layout further down all route to the one
    // selectType handler, which receives the clicked view and must tell them apart by it.
    view = Utils.findRequiredView(source, R.id.tv_register_sex, "field 'tvSex' and method 'selectType'");
    target.tvSex = Utils.castView(view, R.id.tv_register_sex, "field 'tvSex'", TextView.class);
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_birth, "field 'tvBirth' and method 'selectType'");
    target.tvBirth = Utils.castView(view, R.id.tv_register_birth, "field 'tvBirth'", TextView.class);
    viewBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_expiry_date, "field 'tvExpiryDate' and method 'selectType'");
    target.tvExpiryDate = Utils.castView(view, R.id.tv_register_expiry_date, "field 'tvExpiryDate'", TextView.class);
    viewExpiryDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectType(v);
      }
    });
    target.layoutNoIdCard = Utils.findRequiredViewAsType(source, R.id.layout_no_id_card, "field 'layoutNoIdCard'", LinearLayout.class);
    target.mCheckRead = Utils.findRequiredViewAsType(source, R.id.check_read, "field 'mCheckRead'", CheckBox.class);
    // The two agreement texts are click targets only, with no activity field, so the kept view is
    // the only reference this binding holds to them.
    view = Utils.findRequiredView(source, R.id.tv_service_agreement, "method 'onAClick'");
    viewServiceAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_agreement, "method 'onAClick'");
    viewPrivacyAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_id_card_type, "method 'selectType'");
    viewIdCardType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectType(v);
      }
    });
    // The register button forwards to a handler named onLoginClick.
    view = Utils.findRequiredView(source, R.id.btn_to_register, "method 'onLoginClick'");
    viewToRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is copied to a local before this.target is cleared, so the rest of unbind can
    // still reach it while any later call sees null and throws.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the layout's views.
    target.etUserName = null;
    target.etRegisterIdCard = null;
    target.edPhone = null;
    target.etRegisterCode = null;
    target.etRegisterPw = null;
    target.etRegisterPwAgin = null;
    target.registerTime = null;
    target.tvIdCardType = null;
    target.tvSex = null;
    target.tvBirth = null;
    target.tvExpiryDate = null;
    target.layoutNoIdCard = null;
    target.mCheckRead = null;

    // Listeners are removed before the references are dropped, because each listener holds the
    // activity as target and would otherwise keep calling it.
    viewRegisterTime.setOnClickListener(null);
    viewRegisterTime = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewBirth.setOnClickListener(null);
    viewBirth = null;
    viewExpiryDate.setOnClickListener(null);
    viewExpiryDate = null;
    viewServiceAgreement.setOnClickListener(null);
    viewServiceAgreement = null;
    viewPrivacyAgreement.setOnClickListener(null);
    viewPrivacyAgreement = null;
    viewIdCardType.setOnClickListener(null);
    viewIdCardType = null;
    viewToRegister.setOnClickListener(null);
    viewToRegister = null;
  }
}
