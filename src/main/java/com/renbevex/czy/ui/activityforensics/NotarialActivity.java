/*
 * Lists notarial offices for a chosen city in a two-column grid, ten per page, and routes a tapped
 * office according to how the activity was started. On creation it sends a one-row city-list
 * request whose response goes to NotarialCallback. Picking a city in CityActivity resets paging
 * and calls loadOffices with that city's uuid, and scroll-idle events use currentPage and
 * totalCount to fetch further pages. A tap opens a forensics screen chosen by the type extra,
 * returns the office to a caller that asked for a result, or opens the hall list in
 * NotarialOfficeActivity.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.CityModel;
import com.renbevex.czy.ui.activitymy.AuthenticationActivity;
import com.renbevex.czy.ui.gps.CityActivity;
import com.renbevex.czy.util.ActivityUtils;
import com.renbevex.czy.util.DensityUtils;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.widget.GridSpaceItemDecoration;
import com.renbevex.czy.yasea.adapter.NotarialAdapter;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.forensics.NotarialCallback;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class NotarialActivity extends BaseActivity  {

    public RecyclerView recyclerView;
    public NotarialAdapter adapter;
    public TextView currentCityView;
    /**
     * Uuid of the city picked in CityActivity; loadOffices sends it as city_uuid.
     */
    public String cityUuid;

    /**
     * 1-based number of the page last requested; reset to 1 whenever the city changes.
     */
    public int currentPage=1;
    /**
     * Total office count reported by the server; it stays 0 until a page response arrives, which
     * keeps the scroll listener from paging.
     */
    public int totalCount = 0;
    /**
     * After a response this holds only the latest page; reassigning the field does not change the
     * list object given to the adapter constructor.
     */
    public List<CityModel.CityBean> dataList = new ArrayList<>();

    public void initView() {
        NavBar mNavBar = new NavBar(this);
        mNavBar.setTitle("");
        mNavBar.hideRight();
        recyclerView = findViewById(R.id.recyclerView);
        currentCityView = findViewById(R.id.current_location_city);
        // 设置布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // 添加分隔装饰项
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, DensityUtils.dip2px(this, 12), DensityUtils.dip2px(this, 12)));

        // 添加滚动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动停止时，若还有下一页则加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // More pages exist while currentPage is below totalCount/10+1 (integer
                    // division), and only when totalCount is at least 10. For 25 offices the bound
                    // is 3, so idles on pages 1 and 2 fetch the next page and an idle on page 3
                    // calls updateCities(null,false).
                    if (currentPage < (totalCount / 10) + 1 && totalCount>=10) {
                        adapter.setLoadingMore(true);
                        currentPage++;
                        loadOffices();
                    }else{
                        adapter.updateCities(null,false);
                    }
                }
            }
        });
        findViewById(R.id.select_city).setOnClickListener(v -> {
            // Request code 104 marks the city picker's result, which onActivityResult handles.
            ActivityUtils.startActivityForResult(NotarialActivity.this, CityActivity.class, 104);
        });
        findViewById(R.id.more_notarial).setOnClickListener(v -> {
            Intent intent = new Intent(this, IxbelioActivity.class);
            intent.putExtra("id", "");//公证处
            intent.putExtra("name", "南沙区公证处");//公证处名称
            startActivity(intent);
        });
        // 创建适配器并设置到 RecyclerView
        adapter = new NotarialAdapter(this,dataList, dataList.size() >= 10);
        adapter.setOnItemClickListener((item,position) -> {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            // A type extra means the caller wants to start a capture: each value from 1 to 6 opens
            // one capture screen with the office uuid as office_id, and any other value does
            // nothing beyond the selection highlight.
            if (getIntent().hasExtra("type")){
                if (getIntent().getIntExtra("type",0) == 1) {
                    Intent intent = new Intent(NotarialActivity.this, PhotoForensicsActivity.class);
                    intent.putExtra("office_id", item.getUuid());//公证处
                    startActivity(intent);
                }else if (getIntent().getIntExtra("type",0)==2){
                    Intent intent = new Intent(NotarialActivity.this, VideoForensicsActivity.class);
                    intent.putExtra("office_id", item.getUuid());//公证处
                    startActivity(intent);
                }else if (getIntent().getIntExtra("type",0)==3){
                    Intent intent = new Intent(NotarialActivity.this, WebForensicsActivity.class);
                    intent.putExtra("office_id", item.getUuid());//公证处
                    startActivity(intent);
                }else if (getIntent().getIntExtra("type",0)==4){
                    Intent intent = new Intent(NotarialActivity.this, AudioForensicsActivity.class);
                    intent.putExtra("office_id", item.getUuid());//公证处
                    startActivity(intent);
                }else if (getIntent().getIntExtra("type",0)==5){
                    Intent intent = new Intent(NotarialActivity.this, ScreenFloatForensicsActivity.class);
                    intent.putExtra("office_id", item.getUuid());//公证处
                    startActivity(intent);
                }else if (getIntent().getIntExtra("type",0)==6){
                    Intent intent = new Intent(NotarialActivity.this,FileForensicsActivity.class);
                    intent.putExtra("office_id", item.getUuid());//公证处
                    startActivity(intent);
                }
            }else {
                // Without a type extra, the office uuid, name and contact number go to the hall
                // list; the uuid is stored under the same key NotarialOfficeActivity reads back.
                Intent intent = new Intent(NotarialActivity.this, NotarialOfficeActivity.class);
                intent.putExtra("", item.getUuid());//公证处
                intent.putExtra("name", item.getName());//公证处名称
                intent.putExtra("contactNumber", item.getContactNumber());
                // NotarialOfficeActivity sets this extra when it reopens the office list, so the
                // chosen office is handed back with result code 1001 and this screen closes
                // instead of opening another hall list.
                if (getIntent().hasExtra("startActivityForResult")) {
                    setResult(1001, intent);
                    finish();
                } else {
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only null data and the request code are tested, not resultCode; a new city clears the
        // grid and restarts from page 1 before the reload.
        if (data != null&&requestCode == 104){
            currentCityView.setText(data.getStringExtra("name"));
            cityUuid = data.getStringExtra("uuid");
            adapter.clearCities();
            currentPage = 1;
            loadOffices();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notarial);
        initView();
        // The city list is requested with page_size=1; NotarialCallback, which receives this
        // activity, handles the response and anything that follows from it.
        try{
            showLoadingIndefinitely();
            RequestOption mRequstOption = new RequestOption();
            mRequstOption.showLoading = true;
            mRequstOption.shouldCache = false;
            mRequstOption.url = AppConfig.cityListPath+"?page=1&page_size=1";
            mRequstOption.reqType = RequestOption.ReqType.GET;
            mRequstOption.responseClass = CityModel.class;
            new HttpRequestDispatcher(NotarialActivity.this).send(mRequstOption, new NotarialCallback(this));
        }catch(Exception e){
            ToastUtils.showToast(NotarialActivity.this, "" + e.getMessage());
            dismissLoading();
        }
    }


    public final void loadOffices() {
        try{
            RequestOption mRequstOption = new RequestOption();
            mRequstOption.showLoading = true;
            mRequstOption.shouldCache = false;
            // The query combines the current city uuid and page with a fixed page size of 10, the
            // same 10 that the paging checks divide by.
            mRequstOption.url = AppConfig.officeListPath+"?city_uuid="+cityUuid+"&page="+currentPage+"&page_size=10";
            mRequstOption.reqType = RequestOption.ReqType.GET;
            mRequstOption.responseClass = CityModel.class;
            new HttpRequestDispatcher(NotarialActivity.this).send(mRequstOption, new ResultCallback() {
                @Override
                public void onRejected(Object message) {
                    dismissLoading();
                    BaseModel error = (BaseModel) message;
                    // Without a connection every rejection shows the generic timeout toast; with
                    // one, the server message is shown only when it is not empty.
                    if (NetUtil.isNetworkConnected(NotarialActivity.this)) {
                        if (!StringUtils.isEmptyOrNullStr(error.getMsg())) {
                            ToastUtils.showCommonErrorToast(NotarialActivity.this, "", error.getCode(), error.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(NotarialActivity.this, "网络超时，请稍后重试");
                    }
                }

                @Override
                public void onSuccess(Object message) {
                    CityModel object = (CityModel) message;

                    if (object != null && object.getCode().equals("OK")) {
                        dismissLoading();
                        dataList = object.getData().getData();
                        totalCount = object.getData().getCount();

                        if (dataList!=null&&dataList.size()>0){
                            // Same bound as the scroll listener: with totalCount 25 on page 2, 2 <
                            // 3 so the adapter is told more rows may follow, and on page 3 it is
                            // told the list is complete.
                            if (currentPage < (totalCount / 10) + 1) {
                                adapter.updateCities(dataList,true);
                            }else{
                                adapter.updateCities(dataList,false);
                            }
                        }else{
                            adapter.updateCities(null,false);
                        }
                        // Clears the loading-more state that the scroll listener set before the
                        // request.
                        adapter.setLoadingMore(false);
                    } else if (object != null) {
                        ToastUtils.showCommonErrorToast(NotarialActivity.this, "", object.getCode(), object.getMsg());
                    }
                    dismissLoading();
                }

                @Override
                public void onError(ResultModule error) {
                    dismissLoading();
                    if (NetUtil.isNetworkConnected(NotarialActivity.this)) {
                        ToastUtils.showCommonErrorToast(NotarialActivity.this, "", error.code + "", error.msg);
                    } else {
                        ToastUtils.showToast(NotarialActivity.this, "网络超时，请稍后重试");
                    }
                }
            });
        }catch(Exception e){
            ToastUtils.showToast(NotarialActivity.this, "" + e.getMessage());
            dismissLoading();
        }


    }

    /**
     * Static helper that takes the activity as a parameter: it closes that activity's dialog,
     * opens AuthenticationActivity and finishes the office list.
     */
    public static void openAuthentication(NotarialActivity activity) {
        activity.dialog.dismiss();
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
