/*
 * Shows the forensics explanation screen and starts a request for its data. On creation it binds
 * views, shows or hides the identity-card prompt based on the stored authentication flag, and
 * sends a GET to AppConfig.forensicsNotesPath. ForensicsExplainCallback receives the response,
 * with ProofListData as the response class. Tapping the prompt opens FaceLoginActivity with
 * request code 1, and a RESULT_OK reply saves the flag and hides the prompt. Submit opens
 * MainActivity and closes this screen.
 */
package com.renbevex.czy.ui.activityforensics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.forensics.ForensicsExplainCallback;
import app.http2.HttpRequestDispatcher;

public class ForensicsExplainActivity extends BaseActivity {

    @BindView(R.id.tv_forensics_number)
    public TextView tvForensicsNumber;
    @BindView(R.id.tv_forensics_five)
    public TextView tvForensicsFive;
    @BindView(R.id.tv_forensics_free)
    public TextView tvForensicsFree;
    @BindView(R.id.tv_id_card)
    public TextView tvIdCard;
    @BindView(R.id.tv_use)
    public TextView tvUse;
    @BindView(R.id.tv_residue)
    public TextView tvResidue;
    @BindView(R.id.tv_explain)
    public TextView tvExplain;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forensics_explain);
        // Binding has to happen before initView, because initView reads tvIdCard.
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        NavBar mNavBar = new NavBar(ForensicsExplainActivity.this);
        mNavBar.setTitle("");
        mNavBar.hideRight();
        // Once authentication is stored, the prompt stays hidden on every later visit.
        if (PreferenceUtils.getAuthentication(this)) {
            tvIdCard.setVisibility(View.GONE);
        } else {
            tvIdCard.setVisibility(View.VISIBLE);
        }
        // The loading indicator is shown before the request is built. If building or sending
        // throws, the catch shows the message and dismisses the indicator, since no callback will
        // arrive to do it.
        try {
            showLoadingIndefinitely();
            RequestOption option = new RequestOption();
            option.showLoading = true;
            // Caching is turned off for this request.
            option.shouldCache = false;
            //获取api
            option.url = AppConfig.forensicsNotesPath;
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = ProofListData.class;
            new HttpRequestDispatcher(ForensicsExplainActivity.this).send(option, new ForensicsExplainCallback(ForensicsExplainActivity.this));
        } catch (Exception e) {
            ToastUtils.showToast(ForensicsExplainActivity.this, "" + e.getMessage());
            dismissLoading();
        }

    }

    @OnClick(R.id.tv_id_card)
    public void idCardClick(View view) {
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(new Intent(ForensicsExplainActivity.this, FaceLoginActivity.class),1);
    }

    @OnClick(R.id.bt_submit)
    public void viewClick(View view) {
        startActivity(new Intent(ForensicsExplainActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                     @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled face login, leaves the stored flag and the prompt
        // unchanged.
        if (requestCode==1 && resultCode == Activity.RESULT_OK) {
            // The flag is persisted so that initView hides the prompt on later launches too.
            PreferenceUtils.saveAuthentication(hostActivity,true);
            tvIdCard.setVisibility(View.GONE);

        }


    }

}
