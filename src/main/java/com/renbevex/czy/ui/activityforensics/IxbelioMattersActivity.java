/*
 * Shows the notarial matters of one office, whose id comes from the id intent extra, and returns
 * the one the user taps. initView sets up the list and its tap listener, then sends a single
 * request for page 1 with ten rows. IxbelioMattersCallback, which is given this activity, handles
 * the response. A tap on a notarial row puts that bean in extra bean, sets result code 103 and
 * finishes.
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
import app.forensics.IxbelioMattersCallback;
import app.http2.HttpRequestDispatcher;

import java.util.ArrayList;

public class IxbelioMattersActivity extends BaseActivity {


    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    public IxbelioMattersAdapter mattersAdapter;

    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("公 证 事 项");
        navBar.hideRight();

        // The adapter starts with an empty list.
        mattersAdapter = new IxbelioMattersAdapter(this, new ArrayList<NotarialModel.InfoData.NotarialBean>());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mattersAdapter);

        // Only the NotarialBean overload acts; taps reported through the other two overloads do
        // nothing.
        mattersAdapter.setListener(new IxbelioMattersAdapter.MattersClickListener() {
            @Override
            public void onItemClick(IxbelioFormModel.InfoData.MattersFormBean mattersForm, int item) {

            }

            @Override
            public void onItemClick(NotarialModel.InfoData.NotarialBean notarial, int item) {
                Intent intent = new Intent(IxbelioMattersActivity.this, IxbelioActivity.class);
                intent.putExtra("bean", notarial);
                IxbelioMattersActivity.this.setResult(103, intent);
                IxbelioMattersActivity.this.finish();
            }

            @Override
            public void onItemClick(ApplyModel.InfoData applyData, int item) {

            }
        });

        // 请求公证事项列表
        try {
            // The loading view is shown by hand because option.showLoading is false.
            showLoadingIndefinitely();
            RequestOption option = new RequestOption();
            option.needSession = true;
            option.showLoading = false;
            // The page is fixed at 1 with ten rows, and nothing in this class requests more.
            option.url = AppConfig.applyGzsxPath + "?office_uuid=" + getIntent().getStringExtra("id") + "&page=" + 1 + "&page_size=" + 10;
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = NotarialModel.class;
            // The response is handled by IxbelioMattersCallback rather than inline. The catch
            // block dismisses the loading indicator shown above.
            new HttpRequestDispatcher(this).send(option, new IxbelioMattersCallback(this));
        } catch (Exception e) {
            ToastUtils.showToast(this, e.getMessage());
            dismissLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_info);
        // Binding must precede initView, which uses mRecyclerView.
        ButterKnife.bind(this);

        initView();
    }
}
