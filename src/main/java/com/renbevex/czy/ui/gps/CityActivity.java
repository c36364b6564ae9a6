/*
 * Lets the user pick a city from a three-column grid loaded ten at a time. onCreate sets up the
 * grid and a scroll listener, then loads page 1. onLoadMore requests each later page while
 * currentPage × 10 is below the total count from the last response. A tap returns the city name
 * and that row's uuid with RESULT_OK and finishes.
 */
package com.renbevex.czy.ui.gps;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.CityModel;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.widget.RecyclerViewOnScrollListener;
import com.renbevex.czy.yasea.adapter.CityAdapter;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import java.util.ArrayList;

/**
 * 选择城市：分页加载城市列表，点中的城市名以 "name"、uuid 以 "uuid" 返回给调用方（请求码 104）
 */
public class CityActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public CityAdapter adapter;
    /**
     * Page last requested. It is increased before each load-more request.
     */
    public int currentPage = 1;
    /**
     * Total from the server. It stays 0 until the first response, so onLoadMore requests nothing
     * before then.
     */
    public int totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        NavBar navBar = new NavBar(this);
        navBar.setTitle("选择城市");
        navBar.hideRight();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CityAdapter(this, new ArrayList<>(), false);
        adapter.setOnCityClickListener((cityId, city, position) -> {
            Intent data = new Intent();
            data.putExtra("name", city);
            // The uuid comes from the adapter's list at the tapped position, not from the
            // callback's id argument.
            data.putExtra("uuid", adapter.cities.get(position).getUuid());
            setResult(RESULT_OK, data);
            finish();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerViewOnScrollListener(new RecyclerViewOnScrollListener.LoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // 还有下一页时才加载
                if (currentPage * 10 < totalCount) {
                    currentPage++;
                    loadCities();
                }
            }
        }));
        loadCities();
    }

    public final void loadCities() {
        try {
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.url = AppConfig.cityListPath + "?page=" + currentPage + "&page_size=10";
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = CityModel.class;
            new HttpRequestDispatcher(this).send(option, new ResultCallback() {
                @Override
                public void onSuccess(Object message) {
                    CityModel model = (CityModel) message;
                    // A delivered response can still carry a code other than OK. Only OK updates
                    // the list, and the more-pages flag uses the same test as onLoadMore.
                    if (model != null && "OK".equals(model.getCode())) {
                        totalCount = model.getData().getCount();
                        adapter.updateCities(model.getData().getData(), currentPage * 10 < totalCount);
                    } else if (model == null) {
                        ToastUtils.showToast(CityActivity.this, "获取城市失败");
                    } else {
                        ToastUtils.showCommonErrorToast(CityActivity.this, "获取城市失败", model.getCode(), model.getMsg());
                    }
                }

                @Override
                public void onRejected(Object message) {
                    showRequestError("获取城市失败", (BaseModel) message);
                }

                @Override
                public void onError(ResultModule error) {
                    showResultError("获取城市失败", error);
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast(this, "" + e.getMessage());
        }
    }
}
