/*
 * Shows a paged list of forms, ten per page, fetched with is_applicant=true, with pull-to-refresh,
 * scroll-triggered load-more and a submit button that gathers the checked rows. onCreateView wires
 * the views and loads page 1. onLoadMore raises page, and onRefresh clears the adapter and resets
 * page to 1; both then call loadList. loadList's callbacks append each page to the adapter and use
 * page and total to say whether another page exists. Any failure runs resetAfterFailedLoad, which
 * steps page back so the same page is asked for again.
 */
package com.renbevex.czy.ui.activitymy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.IxbelioFormModel;
import com.renbevex.czy.ui.adapter.MyIxbelioAdapter;
import com.renbevex.czy.ui.base.BaseFragment;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.widget.RecyclerViewOnScrollListener;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.mine.MySponsorClickListener;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发起的公证
 */

public class MySponsorIxbelioFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public Button cancelButton;
    public TextView confirmButton;
    public View rootView;
    public LinearLayoutManager layoutManager;
    public MyIxbelioAdapter adapter;
    /**
     * Set from getActivity() in onCreateView; the cast there requires this fragment to be hosted
     * by MyIxbelioActivity, otherwise a ClassCastException is thrown.
     */
    public MyIxbelioActivity activity;

    {
        // 主线程 Handler，创建后未保存
        new Handler(Looper.getMainLooper());
    }

    /**
     * The list handed to the adapter at construction; loadList later reassigns it to each received
     * page, so after a load it holds only the latest page.
     */
    public List<IxbelioFormModel.InfoData.MattersFormBean> mattersList = new ArrayList<>();
    /**
     * Current 1-based page; raised before a load-more request and lowered again by
     * resetAfterFailedLoad if that request fails.
     */
    public int page = 1;
    /**
     * Item count reported by the server, compared with page * 10 to decide whether more pages
     * exist.
     */
    public int total = 0;
    /**
     * Comma-separated uuids of the checked rows, rebuilt from scratch on each submit click.
     */
    public String selectedUuids = "";
    /**
     * Index of the last checked row found on submit, or -1 when none is checked.
     */
    public int selectedIndex = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 105 is acted on, and it reloads the list from page 1; any other code
        // does nothing here.
        switch (requestCode) {
            case 105:
                onRefresh();
                break;
            default:
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_notarzation, container, false);
        activity = (MyIxbelioActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.sr_layout);
        cancelButton = rootView.findViewById(R.id.negativeButton);
        confirmButton = rootView.findViewById(R.id.positiveButton);
        LinearLayout llButton = rootView.findViewById(R.id.ll_button);
        // On the first creation mattersList is still empty, so the last flag passed to the adapter
        // is false.
        adapter = new MyIxbelioAdapter(activity, mattersList, 1, false, mattersList.size() >= 10);
        adapter.setNoMoreData(true);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
        // The wrapper forwards to scrollListener; that field is set by its initializer during
        // construction, so it exists by the time onCreateView runs.
        recyclerView.addOnScrollListener(new RecyclerViewOnScrollListener(scrollListener));
        adapter.setListener(new MySponsorClickListener(MySponsorIxbelioFragment.this));

        //取消
        cancelButton.setOnClickListener(v -> {


        });
        //提交
        confirmButton.setOnClickListener(v -> {
            // Walks every adapter item. For example, with rows 0 and 2 checked and uuids a and c,
            // selectedUuids becomes "a,c" and selectedIndex ends at 2, the last match.
            List<IxbelioFormModel.InfoData.MattersFormBean> mattersBeanList = adapter.getItems();
            selectedIndex = -1;
            selectedUuids = "";
            for (int i = 0; i < mattersBeanList.size(); i++) {
                if (mattersBeanList.get(i).isChecked()) {
                    selectedIndex = i;
                    selectedUuids += (selectedUuids.isEmpty() ? "" : ",") + mattersBeanList.get(i).getUuid();
                }
            }
            // Either value means nothing was checked, so a "select at least one" toast is shown
            // and no dialog opens.
            if (selectedIndex == -1 || StringUtils.isEmpty(selectedUuids)) {
                ToastUtil.showShort(getContext(), "至少选择一项");
                return;
            } else {
                // Both dialog callbacks only dismiss confirmDialog; the collected selection stays
                // in the fields.
                showConfirmDialog("", "", "", v1 -> {
                    confirmDialog.dismiss();
                }, v12 -> {
                    confirmDialog.dismiss();

                });
            }
        });

        // Resetting page before the first load matters when the view is created again after
        // earlier load-more calls raised it.
        page = 1;
        loadList();
        return rootView;
    }

    /**
     * 上拉加载
     */
    public RecyclerViewOnScrollListener.LoadMoreListener scrollListener = new RecyclerViewOnScrollListener.LoadMoreListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Marks the adapter as loading, then requests the next page; if that request fails,
            // resetAfterFailedLoad undoes the increment.
            adapter.setLoading(true);
            page++;
            loadList();
        }
    };

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The adapter is cleared before the request, so page 1's items are appended to an empty
        // list rather than after the old rows.
        refreshLayout.setRefreshing(true);
        adapter.clearItems();
        page = 1;
        loadList();
    }

    /**
     * Used by every failure path of loadList. It steps page back unless page is already 1, so a
     * failed load of page 3 leaves page at 2 and the next scroll asks for 3 again. It also clears
     * both loading indicators.
     */
    private void resetAfterFailedLoad() {
        if (page > 1) {
            page--;
        }
        adapter.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    /**
     * 获取列表
     */
    public final void loadList() {
        try {
            showLoading();
            // Builds a GET URL such as applyListPath?&page=2&page_size=10&is_applicant=true; the
            // page size of 10 matches the page * 10 test in onSuccess.
            String listUrl = AppConfig.applyListPath + "?" + "&page=" + page + "&page_size=" + "10" + "&is_applicant=" + true;
            RequestOption requestOption = new RequestOption();
            requestOption.needSession = true;
            requestOption.shouldCache = false;
            requestOption.url = listUrl;
            requestOption.reqType = RequestOption.ReqType.GET;
            requestOption.responseClass = IxbelioFormModel.class;
            HttpRequestDispatcher httpRequestDispatcher = new HttpRequestDispatcher(getActivity());
            httpRequestDispatcher.send(requestOption, new ResultCallback() {
                @Override
                public void onRejected(Object o) {
                    dismissLoading();
                    resetAfterFailedLoad();
                    // The rejected payload is cast to BaseModel. When the network is up, its
                    // message is shown only if it is non-empty; when offline, a network-timeout
                    // toast is shown instead.
                    BaseModel model = (BaseModel) o;
                    if (NetUtil.isNetworkConnected(getActivity())) {
                        if (!StringUtils.isEmptyOrNullStr(model.getMsg())) {
                            ToastUtils.showCommonErrorToast(getActivity(), "", model.getCode(), model.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "网络超时，请稍后重试");
                    }

                }

                @Override
                public void onSuccess(Object o) {
                    IxbelioFormModel formModel = (IxbelioFormModel) o;
                    // A response counts as success only when its code equals "OK".
                    if (formModel != null && formModel.getCode().equals("OK")) {

                        mattersList = formModel.getData().getData();
                        total = formModel.getData().getCount();
                        if (mattersList != null && mattersList.size() > 0) {
                            //判断是否还有下页
                            if (page * 10 < total) {
                                adapter.appendItems(mattersList, true);
                            } else {
                                adapter.appendItems(mattersList, false);
                            }
                        } else {
                            // An empty or missing page still calls appendItems with null and
                            // false, so the adapter is told there is no more data.
                            adapter.appendItems(null, false);
                        }
                        adapter.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        dismissLoading();
                    } else if (formModel == null) {
                        dismissLoading();
                    } else {
                        ToastUtils.showCommonErrorToast(getActivity(), "", formModel.getCode(), formModel.getMsg());
                        dismissLoading();
                        resetAfterFailedLoad();
                    }
                }

                @Override
                public void onError(ResultModule resultModule) {
                    dismissLoading();
                    resetAfterFailedLoad();
                    // Unlike onRejected, a connected failure always shows a toast, with the
                    // numeric code turned into text.
                    if (NetUtil.isNetworkConnected(getActivity())) {
                        ToastUtils.showCommonErrorToast(getActivity(), "", resultModule.code + "", resultModule.msg);
                    } else {
                        ToastUtils.showToast(getActivity(), "网络超时，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is shown as a toast with its
            // message and then handled like a failed load.
            ToastUtils.showToast(getActivity(), e.getMessage());
            dismissLoading();
            resetAfterFailedLoad();
        }
    }

}
