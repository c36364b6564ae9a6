/*
 * Shows a list backed by PayListAdapter and fills it from a single GET of AppConfig.applyListPath
 * with no paging parameters. onCreate sets the layout, binds the views with ButterKnife and only
 * then calls initView, which uses mRecyclerView. Row selection goes to a PayListListener and the
 * response goes to a PayListCallback, both built with this activity. Within this class, the
 * loading indicator is dismissed only on the exception path.
 */
package com.renbevex.czy.ui.activitymy;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbevex.czy.entity.ApplyModel;
import com.renbevex.czy.ui.adapter.PayListAdapter;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.mine.PayListListener;
import app.mine.PayListCallback;
import app.http2.HttpRequestDispatcher;

import java.util.ArrayList;

public class PayListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    public PayListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_info);
        // Must run after setContentView so the recycler view exists, and before initView, which
        // dereferences the bound field.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("");
        navBar.setRightTitle("");
        // The adapter starts with an empty list, so nothing shows until data is supplied to it.
        adapter = new PayListAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnSelectListener(new PayListListener(PayListActivity.this));

        try {
            showLoading(false);
            String listUrl = AppConfig.applyListPath;
            RequestOption requestOption = new RequestOption();
            requestOption.needSession = true;
            requestOption.shouldCache = false;
            requestOption.url = listUrl;
            requestOption.reqType = RequestOption.ReqType.GET;
            requestOption.responseClass = ApplyModel.class;
            HttpRequestDispatcher httpRequestDispatcher = new HttpRequestDispatcher(this);
            httpRequestDispatcher.send(requestOption, new PayListCallback(this));
        } catch (Exception e) {
            ToastUtils.showToast(this, e.getMessage());
            dismissLoading();
        }
    }
}
