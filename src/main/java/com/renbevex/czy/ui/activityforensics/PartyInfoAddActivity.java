/*
 * A form screen that shows, edits or adds one party's details and hands the result back to the
 * calling screen as a PartyInfoBean. Intent extras pick the mode: "position" means an existing
 * bean passed as "bean" is being edited, "apply_uuid" makes the form read-only, and neither means
 * a blank entry is added. onCreate binds the views and then runs initView, which fills the fields,
 * wires the sex, evidence-type and birth-date pickers, and adds an ID-number watcher that derives
 * sex and birth date. viewClick checks the required fields, builds a new bean and returns it with
 * result code 100 or 101, while the nav bar's right button returns the original bean with code
 * 102.
 */
package com.renbevex.czy.ui.activityforensics;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbevex.czy.entity.PartyInfoBean;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import java.util.UUID;

public class PartyInfoAddActivity extends BaseActivity implements NavBar.ClickRightListener{
    @BindView(R.id.et_party_name)
    public EditText etPartyName;
    @BindView(R.id.et_party_t_name)
    public EditText etPartyTName;
    @BindView(R.id.et_party_z_name)
    public EditText etPartyZName;//曾用名
    @BindView(R.id.tv_party_sex)
    public TextView tvPartySex;
    @BindView(R.id.tv_party_evidence_type)
    public TextView tvPartyEvidenceType;
    @BindView(R.id.et_party_id_number)
    public EditText etPartyIdNumber;
    @BindView(R.id.tv_party_birth_date)
    public TextView tvPartyBirthDate;
    @BindView(R.id.et_party_id_address)
    public EditText etPartyIdAddress;
    @BindView(R.id.et_party_phone)
    public EditText etPartyPhone;
    @BindView(R.id.et_party_telephone)
    public EditText etPartyTelephone;
    @BindView(R.id.et_party_email)
    public EditText etPartyEmail;
    @BindView(R.id.et_party_address)
    public EditText etPartyAddress;
    @BindView(R.id.cb_party_receiver_people)
    public CheckBox cbReceiverPeople;
    @BindView(R.id.bt_submit)
    public TextView btSubmit;

    /**
     * Bean read from the "bean" extra; it fills the form in the "position" branch and is returned
     * unchanged by onClick.
     */
    public PartyInfoBean partyBean;

    /**
     * Labels for the sex dialog; sexIndex is the position of the chosen label in this array.
     */
    public String[] sexOptions = {"", ""};
    /**
     * evidenceTypeOptions and evidenceTypeCodes are parallel arrays, so evidenceTypeIndex picks
     * both the shown label and the code stored on submit.
     */
    public String[] evidenceTypeOptions = {"", "", ""};
    public String[] evidenceTypeCodes = {"1", "3", "5"};//身份证：1；港澳居民来往内地通行证：5

    /**
     * -1 means no sex has been chosen yet, and viewClick refuses to submit while it stays -1.
     */
    public int sexIndex = -1;
    /**
     * Index 0 is the first evidence type, and it is also the only index under which the ID-number
     * watcher derives sex and birth date.
     */
    public int evidenceTypeIndex = 0;

    /**
     * Sets evidenceTypeIndex from a stored code as a side effect and returns the label to display;
     * for example "3" sets index 1, only "5" yields a non-empty label, and an unknown or null code
     * leaves the index unchanged.
     */
    public String selectEvidenceType(String type) {
        String value = "";
        if ("1".equals(type)) {
            evidenceTypeIndex = 0;
        } else if ("3".equals(type)) {
            evidenceTypeIndex = 1;
        } else if ("5".equals(type)) {
            evidenceTypeIndex = 2;
            value = "港澳居民来往内地通行证";
        }
        return value;
    }


    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("");
        // The right nav button is shown only when editing, that is with "position" present and
        // "apply_uuid" absent.
        if (getIntent().hasExtra("apply_uuid")) {
            navBar.hideRight();
        } else {
            if (getIntent().hasExtra("position")) {
                navBar.setRightTitle("");
            } else {
                navBar.hideRight();
            }
        }
        // The "position" branch below dereferences partyBean, so any launch carrying "position"
        // must also carry "bean".
        partyBean = (PartyInfoBean) getIntent().getSerializableExtra("bean");
        if (getIntent().hasExtra("position")) {
            // The name falls back from dsrName to name when dsrName is empty.
            String dsrName = TextUtils.isEmpty(partyBean.getDsrName()) ? partyBean.getName() : partyBean.getDsrName();
            etPartyName.setText(TextUtils.isEmpty(dsrName) ? "" : dsrName);
            etPartyTName.setText(TextUtils.isEmpty(partyBean.getDsrFyName()) ? "" : partyBean.getDsrFyName());
            etPartyZName.setText(TextUtils.isEmpty(partyBean.getDsrCyName()) ? "" : partyBean.getDsrCyName());
            tvPartySex.setText("1".equals(partyBean.getDsrGender()) ? "" : "");
            // Any gender other than "1", including null, maps to index 1, so sexIndex is never -1
            // after a bean is loaded.
            sexIndex = "1".equals(partyBean.getDsrGender()) ? 0 : 1;
            tvPartyEvidenceType.setText(selectEvidenceType(partyBean.getDsrZjlx()));
            etPartyIdNumber.setText(partyBean.getDsrZjhm());
            // The birth date is written when the bean has one, or in view mode, where an empty
            // value becomes a single space.
            if (!TextUtils.isEmpty(partyBean.getDsrBirthday()) || getIntent().hasExtra("apply_uuid")) {
                tvPartyBirthDate.setText((TextUtils.isEmpty(partyBean.getDsrBirthday()) ? " " : partyBean.getDsrBirthday()));
            }
            // Gray text is used only in edit mode when the bean has no birthday; every other case
            // gets the normal dialog text colour.
            if (!getIntent().hasExtra("apply_uuid") && TextUtils.isEmpty(partyBean.getDsrBirthday())) {
                tvPartyBirthDate.setTextColor(getResources().getColor(R.color.ixbelio_color_gray));
            } else {
                tvPartyBirthDate.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
            }
            // emptyPlaceholder turns missing optional values into a single space in view mode and
            // into an empty string otherwise.
            etPartyIdAddress.setText(TextUtils.isEmpty(partyBean.getDsrZjAddress()) ? emptyPlaceholder() : partyBean.getDsrZjAddress());
            etPartyPhone.setText(TextUtils.isEmpty(partyBean.getDsrCellPhone()) ? emptyPlaceholder() : partyBean.getDsrCellPhone());
            etPartyTelephone.setText(TextUtils.isEmpty(partyBean.getDsrFixedTel()) ? emptyPlaceholder() : partyBean.getDsrFixedTel());
            etPartyEmail.setText(TextUtils.isEmpty(partyBean.getDsrEmail()) ? emptyPlaceholder() : partyBean.getDsrEmail());
            etPartyAddress.setText(TextUtils.isEmpty(partyBean.getDsrAddress()) ? emptyPlaceholder() : partyBean.getDsrAddress());
            cbReceiverPeople.setChecked("1".equals(partyBean.getDsrIsLqr()));

            tvPartySex.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
            tvPartyEvidenceType.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
            // an 18-digit ID number determines sex and birth date
            if (!TextUtils.isEmpty(partyBean.getDsrZjhm()) && partyBean.getDsrZjhm().length() == 18) {
                tvPartySex.setText(StringUtils.isSex(partyBean.getDsrZjhm()));
                tvPartyBirthDate.setText(StringUtils.getBirthday(partyBean.getDsrZjhm()));
                tvPartySex.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
                tvPartyBirthDate.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
                // Both pickers are disabled so the values derived from the 18-digit number cannot
                // be changed by hand.
                tvPartySex.setEnabled(false);
                tvPartyBirthDate.setEnabled(false);
            }

        } else {
            // Add mode starts with cleared text and the first evidence type selected.
            etPartyName.setText("");
            etPartyIdNumber.setText("");
            etPartyPhone.setText("");
            tvPartyEvidenceType.setText(evidenceTypeOptions[0]);
            evidenceTypeIndex = 0;
            tvPartyEvidenceType.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
        }
        if (getIntent().hasExtra("apply_uuid")) {//如果是查看
            etPartyName.setEnabled(false);
            etPartyTName.setEnabled(false);
            etPartyZName.setEnabled(false);
            etPartyIdNumber.setEnabled(false);
            etPartyIdAddress.setEnabled(false);
            etPartyPhone.setEnabled(false);
            etPartyTelephone.setEnabled(false);
            etPartyEmail.setEnabled(false);
            etPartyAddress.setEnabled(false);
            tvPartySex.setEnabled(false);
            tvPartyEvidenceType.setEnabled(false);
            tvPartyBirthDate.setEnabled(false);
            cbReceiverPeople.setEnabled(false);
            // With the submit button gone and the right nav button hidden, neither viewClick nor
            // onClick can be reached from this screen's buttons in view mode.
            btSubmit.setVisibility(View.GONE);
        }
        // Date picking is delegated to the base class, with the birth-date view passed as the
        // target.
        tvPartyBirthDate.setOnClickListener((view) -> {
            super.showDatePicker(tvPartyBirthDate);
        });
        tvPartySex.setOnClickListener((view) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog));
            // The dialog preselects the current sexIndex; -1 shows no item checked. Picking an
            // item updates both the text and the index, then closes the dialog.
            builder.setSingleChoiceItems(sexOptions, sexIndex, (dialogInterface, i) -> {
                tvPartySex.setText(sexOptions[i]);
                sexIndex = i;
                tvPartySex.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
                dialogInterface.dismiss();
            });
            builder.show();
        });
        tvPartyEvidenceType.setOnClickListener((view) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog));
            builder.setSingleChoiceItems(evidenceTypeOptions, evidenceTypeIndex, (dialogInterface, i) -> {
                tvPartyEvidenceType.setText(evidenceTypeOptions[i]);
                evidenceTypeIndex = i;
                tvPartyEvidenceType.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
                dialogInterface.dismiss();
            });
            builder.show();
        });
        // The watcher is registered after the fields are filled, so loading a bean does not
        // trigger it.
        etPartyIdNumber.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Under the first evidence type, every edit recomputes sex and birth date
                        // from the current text, even partial text. sexIndex is set to 0 or 1
                        // here, so it passes the submit check after any edit.
                        if (evidenceTypeIndex == 0) {
                            String sex = StringUtils.isSex(editable.toString());
                            sexIndex = "".equals(sex) ? 0 : 1;
                            tvPartySex.setText(sex);
                            tvPartyBirthDate.setText(StringUtils.getBirthday(editable.toString()));
                            tvPartySex.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
                            tvPartyBirthDate.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
                            tvPartySex.setEnabled(false);
                            tvPartyBirthDate.setEnabled(false);
                        } else {
                            tvPartySex.setEnabled(true);
                            tvPartyBirthDate.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Right nav button: returns the original bean untouched with code 102 and the same position.
     * Without "position" it just finishes without setting a result.
     */
    @Override
    public void onClick() {
        Intent intent = new Intent(PartyInfoAddActivity.this, PartyInfoActivity.class);
        intent.putExtra("bean", partyBean);
        if (getIntent().hasExtra("position")) {
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(102, intent);
            ToastUtils.shortShow(PartyInfoAddActivity.this, "");
        }
        finish();
    }

    /**
     * ButterKnife.bind must run before initView, because initView uses the bound view fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_info_add);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The checks run in this order: name, ID number, mobile phone, sex, birth date. The first
     * failure shows a toast and returns, so nothing is sent back.
     */
    @OnClick(R.id.bt_submit)
    public void viewClick(View view) {
        LogUtil.e("" + evidenceTypeCodes[evidenceTypeIndex]);
        if (TextUtils.isEmpty(etPartyName.getEditableText().toString())) {
            ToastUtils.shortShow(PartyInfoAddActivity.this, "");
            return;
        }
        if (TextUtils.isEmpty(etPartyIdNumber.getEditableText().toString())) {
            ToastUtils.shortShow(PartyInfoAddActivity.this, "");
            return;
        }
        if (TextUtils.isEmpty(etPartyPhone.getEditableText().toString())) {
            ToastUtils.shortShow(PartyInfoAddActivity.this, "请输入移动电话");
            return;
        }
        if (sexIndex == -1) {
            ToastUtils.shortShow(PartyInfoAddActivity.this, "");
            return;
        }
        // The birth date must be exactly 10 characters long, so the single-space placeholder or
        // empty text fails this check.
        if (tvPartyBirthDate.getText().toString().length() != 10) {
            ToastUtils.shortShow(PartyInfoAddActivity.this, "请选择出生日期");
            return;
        }
        // Each submit builds a fresh bean with a new random UUID, even when editing, so the
        // returned bean never keeps the original bean's uuid.
        PartyInfoBean bean = new PartyInfoBean();
        bean.setUuid(UUID.randomUUID().toString());
        bean.setDsrName(etPartyName.getEditableText().toString());
        bean.setDsrFyName(etPartyTName.getEditableText().toString());
        bean.setDsrCyName(etPartyZName.getEditableText().toString());
        // Gender is stored as "1" or "2", depending on the sex text currently displayed.
        bean.setDsrGender("".equals(tvPartySex.getEditableText().toString()) ? "1" : "2");
        bean.setDsrZjlx(evidenceTypeCodes[evidenceTypeIndex]);
        bean.setDsrZjhm(etPartyIdNumber.getEditableText().toString());
        bean.setDsrBirthday(tvPartyBirthDate.getEditableText().toString());
        bean.setDsrZjAddress(etPartyIdAddress.getEditableText().toString());
        bean.setDsrFixedTel(etPartyTelephone.getEditableText().toString());
        bean.setDsrCellPhone(etPartyPhone.getEditableText().toString());
        bean.setDsrEmail(etPartyEmail.getEditableText().toString());
        bean.setDsrAddress(etPartyAddress.getEditableText().toString());
        // The receiver flag is stored as "1" or "2"; initView checks it against "1" when loading.
        bean.setDsrIsLqr(cbReceiverPeople.isChecked() ? "1" : "2");

        tvPartySex.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
        tvPartyBirthDate.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
        tvPartyEvidenceType.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
        Intent intent = new Intent(PartyInfoAddActivity.this, PartyInfoActivity.class);
        intent.putExtra("bean", bean);
        // Editing returns code 101 with the original position, and adding returns code 100 with no
        // position.
        if (getIntent().hasExtra("position")) {
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(101, intent);
            ToastUtils.shortShow(PartyInfoAddActivity.this, "");
        } else {
            setResult(100, intent);
            ToastUtils.shortShow(PartyInfoAddActivity.this, "");
        }
        finish();
    }

    /**
     * Gives a single space in view mode and an empty string otherwise; initView uses it for empty
     * optional fields.
     */
    public final String emptyPlaceholder(){
        if (getIntent().hasExtra("apply_uuid"))return " ";
        else return "";
    }

}
