/*
 * Connects PartyInfoAddActivity's view fields to the views of its layout and wires its submit
 * button, in the form ButterKnife's binder uses. The constructor looks up each view by id in the
 * source view, casts it to the field's type and assigns it to the target. The submit view also
 * gets a debouncing listener that forwards taps to viewClick. unbind clears every field and the
 * listener, and it may run only once.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

public class PartyInfoAddActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks that the bindings have been cleared.
     */
    public PartyInfoAddActivity target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    public View submitView;

    @UiThread
    public PartyInfoAddActivity_ViewBinding(final PartyInfoAddActivity target, View source) {
        this.target = target;

        View view;
        target.etPartyName = Utils.findRequiredViewAsType(source, R.id.et_party_name, "field 'etPartyName'", EditText.class);
        target.etPartyTName = Utils.findRequiredViewAsType(source, R.id.et_party_t_name, "field 'etPartyTName'", EditText.class);
        target.etPartyZName = Utils.findRequiredViewAsType(source, R.id.et_party_z_name, "field 'etPartyZName'", EditText.class);
        target.tvPartySex = Utils.findRequiredViewAsType(source, R.id.tv_party_sex, "field 'tvPartySex'", TextView.class);
        target.tvPartyEvidenceType = Utils.findRequiredViewAsType(source, R.id.tv_party_evidence_type, "field 'tvPartyEvidenceType'", TextView.class);
        target.etPartyIdNumber = Utils.findRequiredViewAsType(source, R.id.et_party_id_number, "field 'etPartyIdNumber'", EditText.class);
        target.tvPartyBirthDate = Utils.findRequiredViewAsType(source, R.id.tv_party_birth_date, "field 'tvPartyBirthDate'", TextView.class);
        target.etPartyIdAddress = Utils.findRequiredViewAsType(source, R.id.et_party_id_address, "field 'etPartyIdAddress'", EditText.class);
        target.etPartyPhone = Utils.findRequiredViewAsType(source, R.id.et_party_phone, "field 'etPartyPhone'", EditText.class);
        target.etPartyTelephone = Utils.findRequiredViewAsType(source, R.id.et_party_telephone, "field 'etPartyTelephone'", EditText.class);
        target.etPartyEmail = Utils.findRequiredViewAsType(source, R.id.et_party_email, "field 'etPartyEmail'", EditText.class);
        target.etPartyAddress = Utils.findRequiredViewAsType(source, R.id.et_party_address, "field 'etPartyAddress'", EditText.class);
        target.cbReceiverPeople = Utils.findRequiredViewAsType(source, R.id.cb_party_receiver_people, "field 'cbReceiverPeople'", CheckBox.class);
        // The description string names the field and the method so that a missing view produces a
        // readable error.
        view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'viewClick'");
        target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", TextView.class);
        submitView = view;
        // The debouncing listener ignores rapid repeat taps, so one press does not run viewClick
        // twice.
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
        PartyInfoAddActivity target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPartyName = null;
        target.etPartyTName = null;
        target.etPartyZName = null;
        target.tvPartySex = null;
        target.tvPartyEvidenceType = null;
        target.etPartyIdNumber = null;
        target.tvPartyBirthDate = null;
        target.etPartyIdAddress = null;
        target.etPartyPhone = null;
        target.etPartyTelephone = null;
        target.etPartyEmail = null;
        target.etPartyAddress = null;
        target.cbReceiverPeople = null;
        target.btSubmit = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
