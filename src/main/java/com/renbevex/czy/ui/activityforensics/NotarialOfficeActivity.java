/*
 * Lists the service halls of one notarial office in a two-column grid, ten per page, and opens
 * IxbelioActivity for the hall the user taps. The office uuid, name and contact number arrive as
 * launch extras. Picking another office through NotarialActivity replaces them, with the result
 * returned under request code 1001. In both cases loadOffices fetches halls for officeId at
 * currentPage, and the scroll listener advances currentPage while totalCount shows more rows.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.CityModel;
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
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件说明：选择公证处的办事大厅
 */
public class NotarialOfficeActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public NotarialAdapter adapter;
    public TextView cityTextView;
    /**
     * Office identity from the launch intent or from NotarialActivity's result; all three values
     * are forwarded with each hall tap.
     */
    public String officeId,officeName,contactNumber;
    public int currentPage=1;
    public int totalCount = 0;
    public List<CityModel.CityBean> dataList = new ArrayList<>();

    public void initView() {
        NavBar mNavBar = new NavBar(this);
        mNavBar.setTitle("选 择 办 事 大 厅");
        mNavBar.hideRight();
        recyclerView = findViewById(R.id.recyclerView);
        cityTextView = findViewById(R.id.current_text);
        // Reads the office uuid under the same key NotarialActivity uses when it builds this
        // intent.
        officeId = getIntent().getStringExtra("");
        officeName = getIntent().getStringExtra("name");
        contactNumber = getIntent().getStringExtra("contactNumber");
        cityTextView.setText(officeName);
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
                    // The bound is totalCount/10+1 with integer division: for 14 halls it is 2, so
                    // an idle on page 1 loads page 2 and an idle on page 2 calls
                    // updateCities(null,false).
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
        findViewById(R.id.select_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotarialOfficeActivity.this, NotarialActivity.class);
                // This extra makes NotarialActivity hand the tapped office back with setResult and
                // finish, instead of opening a new hall list.
                intent.putExtra("startActivityForResult", "startActivityForResult");
                startActivityForResult(intent,1001);
            }
        });
        // 创建适配器并设置到 RecyclerView
        adapter = new NotarialAdapter(this,dataList, dataList.size() >= 10);
        adapter.setOnItemClickListener((item,position) -> {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();

            // The hall's own uuid and name go out as bsdtUuid and bsdtName, alongside the parent
            // office's id, name and contact number.
            Intent intent = new Intent(NotarialOfficeActivity.this, IxbelioActivity.class);
            intent.putExtra("id", officeId);//公证处
            intent.putExtra("name", officeName);
            intent.putExtra("bsdtUuid", item.getUuid());
            intent.putExtra("bsdtName", item.getName());
            intent.putExtra("contactNumber", contactNumber);
            startActivity(intent);

        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Replaces the office with the returned one and restarts paging at page 1 on an emptied
        // grid; resultCode is not checked.
        if (data != null&&requestCode == 1001){
            officeName = data.getStringExtra("name");
            officeId = data.getStringExtra("");
            contactNumber = data.getStringExtra("contactNumber");
            cityTextView.setText(officeName);
            adapter.clearCities();
            currentPage = 1;
            loadOffices();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notarial_office);
        initView();
        // The first page is requested as soon as the view is built, using the office from the
        // launch extras.
        loadOffices();
    }


    public final void loadOffices() {
        // Shown before every request, including scroll-triggered ones; each callback and the catch
        // block dismiss it.
        showLoadingIndefinitely();
        try{
            RequestOption mRequstOption = new RequestOption();
            mRequstOption.showLoading = true;
            mRequstOption.shouldCache = false;
            // Halls are filtered by office_uuid with a page size of 10, which matches the divisor
            // in the paging checks.
            mRequstOption.url = AppConfig.hallsListPath+"?office_uuid="+officeId+"&page="+currentPage+"&page_size=10";
            mRequstOption.reqType = RequestOption.ReqType.GET;
            mRequstOption.responseClass = CityModel.class;
            new HttpRequestDispatcher(NotarialOfficeActivity.this).send(mRequstOption, new ResultCallback() {
                @Override
                public void onRejected(Object message) {
                    dismissLoading();
                    BaseModel error = (BaseModel) message;
                    if (NetUtil.isNetworkConnected(NotarialOfficeActivity.this)) {
                        if (!StringUtils.isEmptyOrNullStr(error.getMsg())) {
                            ToastUtils.showCommonErrorToast(NotarialOfficeActivity.this, "", error.getCode(), error.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(NotarialOfficeActivity.this, "网络超时，请稍后重试");
                    }
                }

                @Override
                public void onSuccess(Object message) {
                    // Dismissed first so that a null or non-OK response also clears the spinner.
                    dismissLoading();
                    CityModel object = (CityModel) message;

                    if (object != null && object.getCode().equals("OK")) {

                        dismissLoading();
                        dataList = object.getData().getData();
                        totalCount = object.getData().getCount();
                        if (dataList!=null&&dataList.size()>0){
                            // With 14 halls, page 1 gives 1 < 2 so more rows may follow; page 2
                            // reports the list complete.
                            if (currentPage < (totalCount / 10) + 1) {
                                adapter.updateCities(dataList,true);
                            }else{
                                adapter.updateCities(dataList,false);
                            }
                        }else{
                            adapter.updateCities(null,false);
                        }

                        adapter.setLoadingMore(false);
                    } else if (object != null) {
                        ToastUtils.showCommonErrorToast(NotarialOfficeActivity.this, "", object.getCode(), object.getMsg());
                    }
                }

                @Override
                public void onError(ResultModule error) {
                    dismissLoading();
                    // Transport errors show the code and message when online, and the generic
                    // timeout toast otherwise.
                    if (NetUtil.isNetworkConnected(NotarialOfficeActivity.this)) {
                        ToastUtils.showCommonErrorToast(NotarialOfficeActivity.this, "", error.code + "", error.msg);
                    } else {
                        ToastUtils.showToast(NotarialOfficeActivity.this, "网络超时，请稍后重试");
                    }
                }
            });
        }catch(Exception e){
            ToastUtils.showToast(NotarialOfficeActivity.this, "" + e.getMessage());
            dismissLoading();
        }


    }
}
