/*
 * Submitting runs the checks in a fixed order: ID number, then name, then dates. It stops at the
 * first that fails, shows only that message as a toast and passes nothing on. Which rows count is
 * decided only by the three hidden flags, not by the views' visibility, so whoever shows rows must
 * set the flags to match before the user can submit. The keyboard and listener are set from
 * outside; submit works without either, but with no listener valid input goes nowhere.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.SecureKeyboard;
import cn.obdavio.sdk.wiiauth.widget.PickTimeView;

/**
 * Collects the identity fields a GA cert token asks for. The three rows (ID number, name,
 * validity dates) start hidden; GaAuthInputDataActivity shows the requested ones and marks the
 * others hidden. Submit checks the shown rows and hands the values on, null for hidden rows.
 */
public class GaInputDataPage extends BasePage {
    public View idNumView;
    public View fullNameView;
    public View dateView;
    /**
     * submit reads these flags instead of view visibility: a true flag makes that row's value null
     * and skips its check.
     */
    public boolean idNumHidden;
    public boolean fullNameHidden;
    public boolean dateHidden;
    /**
     * The ID number field, typed through the SDK keyboard (field type 10, with an "X" key).
     */
    public EditText inputView;
    public EditText fullNameInput;
    public PickTimeView startDatePicker;
    public PickTimeView endDatePicker;
    public SecureKeyboard keyboard;
    public InputListener listener;

    public interface InputListener {
        void onInputSubmitted(String idNum, String fullName, String idStartDate, String idEndDate);
    }

    public GaInputDataPage(Context context) {
        super(context);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_ga_input_data;
    }

    @Override
    public final void initViews() {
        super.initViews();
        idNumView = findViewById(R.id.layout_id_num);
        fullNameView = findViewById(R.id.layout_full_name);
        dateView = findViewById(R.id.layout_date);
        inputView = findViewById(R.id.edt_id_num);
        fullNameInput = findViewById(R.id.edt_full_name);
        startDatePicker = findViewById(R.id.pick_start_date);
        endDatePicker = findViewById(R.id.pick_end_date);
        Button submit = findViewById(R.id.btn_submit);
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void setmListner(InputListener listener) {
        this.listener = listener;
    }

    private void submit() {
        if (keyboard != null) {
            keyboard.hide();
        }
        // The trimmed values are what get checked and passed on, so leading or trailing spaces
        // neither fail the ID checksum nor count as a name.
        String idNum = idNumHidden ? null : inputView.getText().toString().trim();
        String fullName = fullNameHidden ? null : fullNameInput.getText().toString().trim();
        String start = dateHidden ? null : startDatePicker.getCalendarDate();
        String end = dateHidden ? null : endDatePicker.getCalendarDate();
        String error = null;
        if (idNum != null && !ResultReporter.isValidIdNum(idNum)) {
            error = "请输入正确的身份证号";
        } else if (fullName != null && fullName.isEmpty()) {
            error = "请输入姓名";
        } else if (start != null && start.compareTo(end) >= 0) {
            error = "有效期截止日期须晚于起始日期";
        }
        if (error != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        } else if (listener != null) {
            listener.onInputSubmitted(idNum, fullName, start, end);
        }
    }
}
