/*
 * Binds the views of a login layout to fields of a LoginActivity and routes their clicks to its
 * handler methods, then undoes all of it when unbound. The constructor looks up each required view
 * by id under source and casts it where the field needs a subtype. It keeps each clickable view in
 * its own field so unbind can later detach that view's listener. Call unbind once after
 * construction: it clears the activity's fields, removes every listener set here and drops its own
 * references. A second call throws IllegalStateException.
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

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled and whose handlers are called; unbind sets it to null, and
     * that null is what marks the bindings as already cleared.
     */
    public LoginActivity target;

    /**
     * The views that received a click listener are kept here, one field each, so unbind can remove
     * exactly those listeners without searching the hierarchy again.
     */
    public View loginView;
    public View getCodeView;
    public View serviceAgreementView;
    public View smsLoginView;
    public View forgetView;
    public View signView;
    public View psdLoginView;
    public View idNumberLoginView;
    public View privacyAgreementView;

    /**
     * Must run on the UI thread, and every id looked up below must exist under source. If one is
     * missing, Utils fails with an exception built from the description string passed alongside
     * it.
     */
    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // One local is reused for every view that needs both a field and a listener; its value is
        // copied into a dedicated field before being overwritten.
        View view;
        view = Utils.findRequiredView(source, R.id.login, "field 'btnLogin' and method 'onLoginClick'");
        target.btnLogin = Utils.castView(view, R.id.login, "field 'btnLogin'", TextView.class);
        loginView = view;
        // The debouncing listener ignores further clicks that arrive before the current click has
        // been handled, so a quick double tap calls onLoginClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick(v);
            }
        });
        // Views bound only to fields, with no listener, need no stored reference, because unbind
        // simply nulls the activity field.
        target.Ledit_name = Utils.findRequiredViewAsType(source, R.id.Ledit_name, "field 'Ledit_name'", EditText.class);
        target.Ledit_password = Utils.findRequiredViewAsType(source, R.id.Ledit_password, "field 'Ledit_password'", EditText.class);
        target.mLayoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'mLayoutTop'",
                LinearLayout.class);

        // Both agreement texts share onAgreementClick, so that handler has to tell them apart by
        // the View it receives.
        view = Utils.findRequiredView(source, R.id.tv_service_agreement, "field 'mTvServiceAgree' and method 'onAgreementClick'");
        target.mTvServiceAgree = Utils.castView(view, R.id.tv_service_agreement, "field 'mTvServiceAgree'", TextView.class);
        serviceAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgreementClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_agreement, "field 'mTvPrivacyAgree' and method 'onAgreementClick'");
        target.mTvPrivacyAgree = Utils.castView(view, R.id.tv_privacy_agreement, "field 'mTvPrivacyAgree'", TextView.class);
        privacyAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgreementClick(v);
            }
        });
        
        // Five text views share onTvClick: sign, SMS login, forget, ID-number login and password
        // login. That handler must branch on the clicked view's identity or id.
        view = Utils.findRequiredView(source, R.id.tv_sign, "field 'mTvSign' and method 'onTvClick'");
        target.mTvSign = Utils.castView(view, R.id.tv_sign, "field 'mTvSign'", TextView.class);
        signView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sms_login, "field 'mTvSmsLogin' and method 'onTvClick'");
        target.mTvSmsLogin = Utils.castView(view, R.id.tv_sms_login, "field 'mTvSmsLogin'", TextView.class);
        smsLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget, "field 'mTvForget' and method 'onTvClick'");
        target.mTvForget = Utils.castView(view, R.id.tv_forget, "field 'mTvForget'", TextView.class);
        forgetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvClick(v);
            }
        });

        // Checkboxes are bound without listeners; their state is read or observed by the activity
        // itself.
        target.mCheckRead = Utils.findRequiredViewAsType(source, R.id.check_read, "field 'mCheckRead'", CheckBox.class);
        target.mCheckTest = Utils.findRequiredViewAsType(source, R.id.check_test, "field 'mCheckTest'", CheckBox.class);

        target.layoutRegister = Utils.findRequiredViewAsType(source, R.id.layout_register, "field 'layoutRegister'",
                LinearLayout.class);
        target.layoutUserPsd = Utils.findRequiredViewAsType(source, R.id.layout_user_psd, "field 'layoutUserPsd'",
                LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_id_number_login, "field 'mTvIdNubmerLogin' and method 'onTvClick'");
        target.mTvIdNubmerLogin = Utils.castView(view, R.id.tv_id_number_login, "field 'mTvIdNubmerLogin'", TextView.class);
        idNumberLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvClick(v);
            }
        });
        target.layoutIdNumber = Utils.findRequiredViewAsType(source, R.id.layout_id_number, "field 'layoutIdNumber'",
                LinearLayout.class);
        target.etIdNumber = Utils.findRequiredViewAsType(source, R.id.et_id_number, "field 'etIdNumber'", EditText.class);
        target.etIdNumberPassword = Utils.findRequiredViewAsType(source, R.id.et_id_number_password, "field 'etIdNumberPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_psd_login, "field 'mTvPsdLogin' and method 'onTvClick'");
        target.mTvPsdLogin = Utils.castView(view, R.id.tv_psd_login, "field 'mTvPsdLogin'", TextView.class);
        psdLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvClick(v);
            }
        });
        target.layoutUserSms = Utils.findRequiredViewAsType(source, R.id.layout_user_sms, "field 'layoutUserSms'",
                LinearLayout.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'etPhone'", EditText.class);
        target.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'etPhoneCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'registerTime' and method 'sendCodeClick'");
        // The get-code view must be a CountDownTimerButton in the layout. If the declared class
        // differs, castView fails with an exception naming field 'registerTime'.
        target.registerTime = Utils.castView(view, R.id.tv_get_code, "field 'registerTime'", CountDownTimerButton.class);
        getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendCodeClick(v);
            }
        });
    }

    /**
     * Subclasses overriding this must call super so the activity fields and listeners are still
     * released.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Work continues on a local copy because the field is cleared before the activity's
        // references are nulled.
        LoginActivity target = this.target;
        // Guard against a second unbind: after the first call the target field is null, so this
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest of the teardown, so a repeated call always reaches the guard
        // above rather than running the teardown twice.
        this.target = null;

        // Nulling the activity's view fields stops them from referring to views of a layout that
        // is no longer bound.
        target.btnLogin = null;
        target.Ledit_name = null;
        target.Ledit_password = null;
        target.mLayoutTop = null;

        target.mTvServiceAgree= null;
        target.mTvPrivacyAgree = null;

        target.mTvSign = null;
        target.mTvSmsLogin = null;
        target.mTvForget = null;
        target.mCheckRead = null;
        target.mCheckTest = null;

        target.layoutRegister = null;
        target.layoutUserPsd = null;
        target.mTvIdNubmerLogin = null;
        target.layoutIdNumber = null;
        target.etIdNumber = null;
        target.etIdNumberPassword = null;
        target.mTvPsdLogin = null;
        target.layoutUserSms = null;
        target.etPhone = null;
        target.etPhoneCode = null;
        target.registerTime = null;

        // Each anonymous listener holds the activity through the captured target. Removing it
        // means the view no longer keeps the activity reachable. The field is then nulled so this
        // binding object drops the view too.
        loginView.setOnClickListener(null);
        loginView = null;

        serviceAgreementView.setOnClickListener(null);
        serviceAgreementView = null;
        privacyAgreementView.setOnClickListener(null);
        privacyAgreementView = null;
        
        signView.setOnClickListener(null);
        signView = null;
        smsLoginView.setOnClickListener(null);
        smsLoginView = null;
        forgetView.setOnClickListener(null);
        forgetView = null;
        idNumberLoginView.setOnClickListener(null);
        idNumberLoginView = null;
        psdLoginView.setOnClickListener(null);
        psdLoginView = null;
        // The get-code button is released last, matching the order its listener was set in the
        // constructor; all nine stored views are now detached.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
    }
}
