/*
 * Shows a pick list of either notarization purposes (intent extra type "1") or usage regions (any
 * other type), loaded by one GET request whose response is parsed as ApplyModel and handed to
 * IxbelioUseCallback. A tap sets result 106 with ytCode and ytName, or, for a region, result 108
 * with sydName and sydCode, and then finishes. Back and the nav bar's left button both run
 * onBackPressed, which rebuilds the same result from the last tapped entry.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbevex.czy.entity.ApplyModel;
import com.renbevex.czy.entity.NotarialModel;
import com.renbevex.czy.entity.IxbelioFormModel;
import com.renbevex.czy.ui.adapter.IxbelioMattersAdapter;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.forensics.IxbelioUseCallback;
import app.http2.HttpRequestDispatcher;

import java.util.ArrayList;

/**
 * 公证用途/使用地区
 */
public class IxbelioUseActivity extends BaseActivity implements NavBar.ClickLeftListener {
    public IxbelioMattersAdapter adapter;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    /**
     * Last entry tapped; it stays null until a tap, and then back returns no result data.
     */
    public ApplyModel.InfoData selectedInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_info);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        NavBar bar = new NavBar(this);
        // The type extra is read again at each decision point, and it picks the title, the request
        // path and the result shape the same way each time.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            bar.setTitle("公 证 用 途");
        } else {
            bar.setTitle("使 用 地 区");
        }
        bar.hideRight();

        // Starts empty so the recycler view can be attached before the request returns.
        adapter = new IxbelioMattersAdapter(this, new ArrayList<>(), 0);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new IxbelioMattersAdapter.MattersClickListener() {
            @Override
            public void onItemClick(ApplyModel.InfoData bean, int position) {
                // Stored before the region check; onBackPressed returns a region entry only if
                // the check accepts it.
                selectedInfo = bean;
                if ("1".equals(getIntent().getStringExtra("type"))) {
                    Intent intent = new Intent(IxbelioUseActivity.this, FormAddActivity.class);
                    intent.putExtra("ytCode", bean.getData());
                    intent.putExtra("ytName", bean.getName());
                    setResult(106, intent);
                } else {
                    // Regions are accepted only when the entry's data equals "156"; any other tap
                    // shows a toast and returns before finish, so the screen stays open.
                    if (!"156".equals(bean.getData())) {
                        ToastUtils.longShow(IxbelioUseActivity.this, "目前仅支持使用地区为中国");
                        return;
                    }
                    Intent intent = new Intent(IxbelioUseActivity.this, IxbelioActivity.class);
                    intent.putExtra("sydName", bean.getName());
                    intent.putExtra("sydCode", bean.getData());
                    setResult(108, intent);
                }
                // Reached after either accepted branch, so the result set above goes back to the
                // caller.
                finish();
            }

            @Override
            public void onItemClick(NotarialModel.InfoData.NotarialBean bean, int position) {

            }

            @Override
            public void onItemClick(IxbelioFormModel.InfoData.MattersFormBean bean, int position) {

            }
        });
        try {
            // The activity shows its own indicator and turns the request's loading flag off; the
            // catch below dismisses it only when building or sending the request throws.
            showLoadingIndefinitely();
            RequestOption option = new RequestOption();
            option.showLoading = false;
            if ("1".equals(getIntent().getStringExtra("type"))) {
                option.url = AppConfig.applyPurposesPath;
            } else {
                option.url = AppConfig.countriesPath;
            }
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = ApplyModel.class;
            // 发送
            new HttpRequestDispatcher(this).send(option, new IxbelioUseCallback(this));
        } catch (Exception e) {
            ToastUtils.showToast(IxbelioUseActivity.this, e.getMessage());
            dismissLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // If no entry was tapped, setResult is not called here and the caller receives whatever
        // result was last set, by default canceled with no data.
        Intent intent = new Intent(this, IxbelioActivity.class);
        if (selectedInfo != null) {
            if ("1".equals(getIntent().getStringExtra("type"))) {
                // For purposes, the code sent back here is taken from getYtCode().
                intent.putExtra("ytCode", selectedInfo.getYtCode());
                intent.putExtra("ytName", selectedInfo.getName());
                setResult(106, intent);
            } else if ("156".equals(selectedInfo.getData())) {
                intent.putExtra("sydName", selectedInfo.getName());
                intent.putExtra("sydCode", selectedInfo.getData());
                setResult(108, intent);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onLeftClick() {
        // Routed through onBackPressed so the nav bar's back button returns the same result as the
        // system back.
        onBackPressed();
    }

}
