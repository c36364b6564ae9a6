/*
 * Shows verification records in a vertical RecyclerView. The adapter starts empty, then a GET
 * request to forensicsVerifyListPath is sent, with VerifyListCallback handling the ApplyModel
 * response. Tapping an item opens CalibrateActivity with that item's file name, file size and the
 * item itself.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbevex.czy.entity.ApplyModel;
import com.renbevex.czy.ui.adapter.VerifyListAdapter;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.forensics.VerifyListCallback;
import app.http2.HttpRequestDispatcher;

import java.util.ArrayList;

public class VerifyListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    public VerifyListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because it looks up R.id.recyclerView in
        // this layout, and initView then uses mRecyclerView.
        setContentView(R.layout.activity_party_info);
        // 每次onCreate都要bind
        ButterKnife.bind(this);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        NavBar nav = new NavBar(this);
        nav.setTitle("校 验 记 录");
        nav.setRightTitle("编辑");

        // The list stays empty until the request callback supplies records.
        adapter = new VerifyListAdapter(this, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((data, position) -> {
            Intent intent = new Intent(this, CalibrateActivity.class);
            intent.putExtra("FILE_NAME", data.getFile());
            intent.putExtra("FILE_SIZE", data.getFile_size());
            intent.putExtra("bean", data);
            startActivity(intent);
        });

        try {
            // The loading indicator is dismissed here only if sending throws synchronously;
            // otherwise closing it is left to the request flow.
            showLoadingIndefinitely();
            RequestOption option = new RequestOption();
            option.showLoading = true;
            // Caching is off, so each onCreate fetches the list again.
            option.shouldCache = false;
            option.url = AppConfig.forensicsVerifyListPath;
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = ApplyModel.class;
            HttpRequestDispatcher vxHttpRequest = new HttpRequestDispatcher(this);
            vxHttpRequest.send(option, new VerifyListCallback(this));
        } catch (Exception e) {
            ToastUtils.showToast(this, e.getMessage());
            dismissLoading();
        }
    }
}
