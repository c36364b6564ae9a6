package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * Last page of a flow: the result string the server returned for the mode, the failure reason
 * when there is one, and the button that reports the result and leaves.
 */
public class AuthResultPage extends BasePage {
    public TextView resultView;
    public TextView failReasonView;
    public Button confirmButton;

    public AuthResultPage(Context context) {
        super(context);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_auth_result;
    }

    @Override
    public final void initViews() {
        super.initViews();
        resultView = findViewById(R.id.tv_auth_result);
        failReasonView = findViewById(R.id.tv_fail_reason);
        confirmButton = findViewById(R.id.btn_confirm);
    }

    /**
     * Every mode shows its result string the same way; an absent one leaves the line empty.
     */
    private void showResult(String resStr) {
        resultView.setText(resStr);
        resultView.setVisibility(TextUtils.isEmpty(resStr) ? View.GONE : View.VISIBLE);
    }

    public void setAuth64Result(String resStr) {
        showResult(resStr);
    }

    public void setAuth66Result(String resStr) {
        showResult(resStr);
    }

    public void setAuth22Result(String resStr) {
        showResult(resStr);
    }

    public void setAuth79Result(String resStr) {
        showResult(resStr);
    }

    public void setAuth66DecAndPicture(String resStr) {
        showResult(resStr);
    }

    public void setAuth66InputAndPicture(String resStr) {
        showResult(resStr);
    }

    public void setAuthFailReason(String reason) {
        failReasonView.setText(reason);
        failReasonView.setVisibility(View.VISIBLE);
    }

    public void setBtnListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
