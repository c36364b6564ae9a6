/*
 * Binds the views of an inflated layout to an IxbelioActivity and routes their clicks. The
 * constructor looks up each id under the source view, stores the result in the activity's field,
 * and gives clickable views a debouncing listener. The three buttons forward to the activity's
 * submitClick and every other clickable view forwards to viewClick, so each handler receives the
 * clicked view and must tell the views apart from it. The constructor must run after the
 * activity's layout is inflated. unbind can run only once per binding, because it clears target
 * and throws if target is already null.
 */
package com.renbevex.czy.ui.activityforensics;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlalin.easy.R;

/**
 * ButterKnife binding for IxbelioActivity. The constructor fills the activity's view fields
 * and wires click handlers, and unbind undoes both. Any view that carries a listener is also kept
 * in a field here so unbind can detach it.
 */
public class IxbelioActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and a second unbind call throws because this
   * field is already null.
   */
  public IxbelioActivity target;

  /**
   * Video-contact button as found by id. It is kept so unbind can remove the listener set in the
   * constructor, even though the activity holds the same view in btVideoContact.
   */
  public View btVideoContactView;

  public View btPayView;

  public View btSubmitView;

  public View moreDsrView;

  public View addPartyView;

  /**
   * This field and the seven after it hold clickable layouts that the activity has no field for,
   * so they are the only references unbind has to detach those listeners.
   */
  public View mattersTypeLayout;

  public View ixbelioMattersLayout;

  public View useAreaLayout;

  public View methodLayout;

  public View numberMinusLayout;

  public View numberAddLayout;

  public View useLayout;

  public View translationLanguageLayout;

  public View recordFormLayout;

  public View proctorFormLayout;

  public View testimonyFormLayout;

  @UiThread
  public IxbelioActivity_ViewBinding(final IxbelioActivity target, View source) {
    this.target = target;

    // The same local is reused for each view that gets both a field and a listener: it is found
    // once, cast into the activity's field, kept in a binding field, and then given its listener.
    View view;
    // findRequiredViewAsType looks up the view and casts it in one call. If the view in the layout
    // is not a LinearLayout, the cast fails and the description string appears in the error.
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_ixbelio_status, "field 'llStatus'", LinearLayout.class);
    target.fileRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_recyclerView, "field 'fileRecyclerView'", RecyclerView.class);
    // The description names both the field and the handler method, so an error for this id says
    // what depended on it.
    view = Utils.findRequiredView(source, R.id.bt_video_contact, "field 'btVideoContact' and method 'submitClick'");
    target.btVideoContact = Utils.castView(view, R.id.bt_video_contact, "field 'btVideoContact'", TextView.class);
    btVideoContactView = view;
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives before the main
    // thread has handled the first, so a quick double tap calls submitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view. All three buttons share this handler, so submitClick must decide
        // from p0 which button was pressed.
        target.submitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pay, "field 'btPay' and method 'submitClick'");
    target.btPay = Utils.castView(view, R.id.bt_pay, "field 'btPay'", TextView.class);
    btPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'submitClick'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", TextView.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick(p0);
      }
    });
    target.tvIxbelioOrgan = Utils.findRequiredViewAsType(source, R.id.tv_ixbelio_organ, "field 'tvIxbelioOrgan'", TextView.class);
    target.tvIxbelioOrganOffice = Utils.findRequiredViewAsType(source, R.id.tv_ixbelio_organ_office, "field 'tvIxbelioOrganOffice'", TextView.class);
    target.party_recyclerView = Utils.findRequiredViewAsType(source, R.id.party_recyclerView, "field 'party_recyclerView'", RecyclerView.class);
    // From here, clickable layouts forward to viewClick rather than submitClick. The "more" row
    // and the add-party row both reach the same handler.
    view = Utils.findRequiredView(source, R.id.ixbelio_more_dsr, "field 'ixbelio_more_dsr' and method 'viewClick'");
    target.ixbelio_more_dsr = Utils.castView(view, R.id.ixbelio_more_dsr, "field 'ixbelio_more_dsr'", LinearLayout.class);
    moreDsrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_party, "field 'layout_add_party' and method 'viewClick'");
    target.layout_add_party = Utils.castView(view, R.id.layout_add_party, "field 'layout_add_party'", LinearLayout.class);
    addPartyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // Plain display views get only a field and no listener, so nothing for them is kept on the
    // binding and unbind only nulls the activity field.
    target.tvMattersType = Utils.findRequiredViewAsType(source, R.id.tv_matters_type, "field 'tvMattersType'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvUseArea = Utils.findRequiredViewAsType(source, R.id.tv_use_area, "field 'tvUseArea'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_translation_language, "field 'tvLanguage'", TextView.class);
    target.tvMethod = Utils.findRequiredViewAsType(source, R.id.tv_method_notarial_certificate, "field 'tvMethod'", TextView.class);
    target.tvIxbelioMatters = Utils.findRequiredViewAsType(source, R.id.tv_ixbelio_matters, "field 'tvIxbelioMatters'", TextView.class);
    target.tvIxbelioStatus = Utils.findRequiredViewAsType(source, R.id.tv_ixbelio_status, "field 'tvIxbelioStatus'", TextView.class);
    target.lvMethod = Utils.findRequiredViewAsType(source, R.id.lv_method_notarial_certificate, "field 'lvMethod'", ImageView.class);
    target.lvLanguage = Utils.findRequiredViewAsType(source, R.id.lv_translation_language, "field 'lvLanguage'", ImageView.class);
    target.lvUseArea = Utils.findRequiredViewAsType(source, R.id.lv_use_area, "field 'lvUseArea'", ImageView.class);
    target.ivMattersType = Utils.findRequiredViewAsType(source, R.id.iv_matters_type, "field 'ivMattersType'", ImageView.class);
    target.lvUse = Utils.findRequiredViewAsType(source, R.id.lv_use, "field 'lvUse'", ImageView.class);
    target.lvIxbelioMatters = Utils.findRequiredViewAsType(source, R.id.lv_ixbelio_matters, "field 'lvIxbelioMatters'", ImageView.class);
    target.tvTheRecordForm = Utils.findRequiredViewAsType(source, R.id.tv_the_record_form, "field 'tvTheRecordForm'", TextView.class);
    target.tvProctorForm = Utils.findRequiredViewAsType(source, R.id.tv_proctor_form, "field 'tvProctorForm'", TextView.class);
    target.tvTestimonyForm = Utils.findRequiredViewAsType(source, R.id.tv_testimony_form, "field 'tvTestimonyForm'", TextView.class);
    target.tvUse = Utils.findRequiredViewAsType(source, R.id.tv_use, "field 'tvUse'", TextView.class);
    // The record, proctor and testimony form rows each get both a LinearLayout field and a
    // viewClick listener. The ImageView fields for the same rows are bound separately further
    // down.
    view = Utils.findRequiredView(source, R.id.layout_the_record_form, "field 'layout_the_record_form' and method 'viewClick'");
    target.layout_the_record_form = Utils.castView(view, R.id.layout_the_record_form, "field 'layout_the_record_form'", LinearLayout.class);
    recordFormLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_proctor_form, "field 'layout_proctor_form' and method 'viewClick'");
    target.layout_proctor_form = Utils.castView(view, R.id.layout_proctor_form, "field 'layout_proctor_form'", LinearLayout.class);
    proctorFormLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_testimony_form, "field 'layout_testimony_form' and method 'viewClick'");
    target.layout_testimony_form = Utils.castView(view, R.id.layout_testimony_form, "field 'layout_testimony_form'", LinearLayout.class);
    testimonyFormLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.fileLine = Utils.findRequiredViewAsType(source, R.id.ll_file_line, "field 'fileLine'", LinearLayout.class);
    target.tvFileLine = Utils.findRequiredViewAsType(source, R.id.tv_file_line, "field 'tvFileLine'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.ll_ixbelio_remark = Utils.findRequiredViewAsType(source, R.id.ll_ixbelio_remark, "field 'll_ixbelio_remark'", LinearLayout.class);
    target.tv_ixbelio_remark = Utils.findRequiredViewAsType(source, R.id.tv_ixbelio_remark, "field 'tv_ixbelio_remark'", TextView.class);
    target.lvTheRecordForm = Utils.findRequiredViewAsType(source, R.id.lv_the_record_form, "field 'lvTheRecordForm'", ImageView.class);
    target.lvProctorForm = Utils.findRequiredViewAsType(source, R.id.lv_proctor_form, "field 'lvProctorForm'", ImageView.class);
    target.lvTestimonyForm = Utils.findRequiredViewAsType(source, R.id.lv_testimony_form, "field 'lvTestimonyForm'", ImageView.class);
    // This id comes from com.taobao.accs.R rather than the app's R class, so the inflated layout
    // must contain a view with that id for the lookup to succeed.
    target.scrollView = Utils.findRequiredViewAsType(source, com.taobao.accs.R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.ll_current_office = Utils.findRequiredViewAsType(source, R.id.ll_current_office, "field 'll_current_office'", LinearLayout.class);
    target.ll_one = Utils.findRequiredViewAsType(source, R.id.ll_one, "field 'll_one'", LinearLayout.class);
    target.ll_two = Utils.findRequiredViewAsType(source, R.id.ll_two, "field 'll_two'", LinearLayout.class);
    // The description names only the method because this layout has no activity field. The
    // binding's own field is the single reference kept to it.
    view = Utils.findRequiredView(source, R.id.layout_matters_type, "method 'viewClick'");
    mattersTypeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ixbelio_matters, "method 'viewClick'");
    ixbelioMattersLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_use_area, "method 'viewClick'");
    useAreaLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_method_notarial_certificate, "method 'viewClick'");
    methodLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // The minus and plus rows both go to viewClick, so that handler must change the count in
    // tvNumber from the clicked view's identity.
    view = Utils.findRequiredView(source, R.id.ll_number_minus, "method 'viewClick'");
    numberMinusLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_number_add, "method 'viewClick'");
    numberAddLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_use, "method 'viewClick'");
    useLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // This is the last listener set, for the translation-language row. After the constructor
    // returns, all sixteen clickable views have debouncing listeners that hold the target.
    view = Utils.findRequiredView(source, R.id.ll_translation_language, "method 'viewClick'");
    translationLanguageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before clearing the field. The rest of the method works on the
    // local, and this.target is already null, so a repeated call is refused at the guard.
    IxbelioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field that the constructor assigned, so the activity no longer points
    // at views from a layout that may be discarded.
    target.llStatus = null;
    target.fileRecyclerView = null;
    target.btVideoContact = null;
    target.btPay = null;
    target.btSubmit = null;
    target.tvIxbelioOrgan = null;
    target.tvIxbelioOrganOffice = null;
    target.party_recyclerView = null;
    target.ixbelio_more_dsr = null;
    target.layout_add_party = null;
    target.tvMattersType = null;
    target.tvNumber = null;
    target.tvUseArea = null;
    target.tvLanguage = null;
    target.tvMethod = null;
    target.tvIxbelioMatters = null;
    target.tvIxbelioStatus = null;
    target.lvMethod = null;
    target.lvLanguage = null;
    target.lvUseArea = null;
    target.ivMattersType = null;
    target.lvUse = null;
    target.lvIxbelioMatters = null;
    target.tvTheRecordForm = null;
    target.tvProctorForm = null;
    target.tvTestimonyForm = null;
    target.tvUse = null;
    target.layout_the_record_form = null;
    target.layout_proctor_form = null;
    target.layout_testimony_form = null;
    target.fileLine = null;
    target.tvFileLine = null;
    target.tvPhoneNumber = null;
    target.ll_ixbelio_remark = null;
    target.tv_ixbelio_remark = null;
    target.lvTheRecordForm = null;
    target.lvProctorForm = null;
    target.lvTestimonyForm = null;
    target.scrollView = null;
    target.ll_current_office = null;
    target.ll_one = null;
    target.ll_two = null;

    // Each anonymous listener captures target, so setting the listener to null breaks the chain
    // from view to activity before the binding drops its own reference.
    btVideoContactView.setOnClickListener(null);
    btVideoContactView = null;
    btPayView.setOnClickListener(null);
    btPayView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
    moreDsrView.setOnClickListener(null);
    moreDsrView = null;
    addPartyView.setOnClickListener(null);
    addPartyView = null;
    recordFormLayout.setOnClickListener(null);
    recordFormLayout = null;
    proctorFormLayout.setOnClickListener(null);
    proctorFormLayout = null;
    testimonyFormLayout.setOnClickListener(null);
    testimonyFormLayout = null;
    mattersTypeLayout.setOnClickListener(null);
    mattersTypeLayout = null;
    ixbelioMattersLayout.setOnClickListener(null);
    ixbelioMattersLayout = null;
    useAreaLayout.setOnClickListener(null);
    useAreaLayout = null;
    methodLayout.setOnClickListener(null);
    methodLayout = null;
    numberMinusLayout.setOnClickListener(null);
    numberMinusLayout = null;
    numberAddLayout.setOnClickListener(null);
    numberAddLayout = null;
    useLayout.setOnClickListener(null);
    useLayout = null;
    translationLanguageLayout.setOnClickListener(null);
    translationLanguageLayout = null;
  }
}
