/*
 * Lists notarization items the user received, ten per page, fetched by GET with
 * is_applicant=false. loadData fetches the current page and appends it to MyIxbelioAdapter.
 * Pull-to-refresh clears the adapter and restarts at page 1, and scrolling to the end advances the
 * page. Any failure rolls the page back through resetAfterFailedLoad. The confirm button gathers
 * the uuids of checked items and asks for confirmation, and a result for request code 105 triggers
 * a refresh.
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
import app.mine.MyReceiveClickListener;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class MyReceiveIxbelioFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public MyIxbelioActivity hostActivity;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public View rootView;
    public Button cancelButton;
    public TextView confirmButton;
    public MyIxbelioAdapter listAdapter;
    public List<IxbelioFormModel.InfoData.MattersFormBean> items = new ArrayList<>();


    /**
     * One-based page number sent in the URL. onLoadMore raises it before loading, and
     * resetAfterFailedLoad lowers it again on failure.
     */
    public int page = 1;
    /**
     * Server total from the last successful response, compared with page * 10 to decide whether
     * more pages remain.
     */
    public int totalCount = 0;

    /**
     * Rebuilt on each confirm click as the checked items' uuids joined by commas. selectedPosition
     * keeps the index of the last checked item, or -1 when none is checked.
     */
    public String selectedIds = "";
    public int selectedPosition = -1;
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 105 reloads the list from page 1; other codes only reach the superclass.
        if (requestCode == 105) {
            onRefresh();
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_notarzation, container, false);
        // This assumes the host is MyIxbelioActivity. Any other host throws
        // ClassCastException here.
        hostActivity = (MyIxbelioActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.sr_layout);
        cancelButton = rootView.findViewById(R.id.negativeButton);
        confirmButton = rootView.findViewById(R.id.positiveButton);
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_button);
        // items is still empty here, so the last argument is false. Rows arrive later through
        // appendItems.
        listAdapter = new MyIxbelioAdapter(hostActivity, items, 2, false, items.size() >= 10);
        listAdapter.setNoMoreData(true);
        layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);//设置刷新动画颜色

        // scrollListener is a field initializer, so it already exists when onCreateView runs.
        recyclerView.addOnScrollListener(new RecyclerViewOnScrollListener(scrollListener));
        listAdapter.setListener(new MyReceiveClickListener(this));

        cancelButton.setOnClickListener(view -> {
        });

        confirmButton.setOnClickListener(view -> {
            List<IxbelioFormModel.InfoData.MattersFormBean> items1 = listAdapter.getItems();
            selectedPosition = -1;
            selectedIds = "";
            // Example: with items 1 and 3 checked and uuids a and c, selectedIds ends as "a,c" and
            // selectedPosition as 3.
            for (int i = 0; i < items1.size(); i++) {
                if (items1.get(i).isChecked()) {
                    selectedPosition = i;
                    selectedIds += (selectedIds.isEmpty() ? "" : ",") + items1.get(i).getUuid();
                }
            }

            // When nothing is checked, selectedPosition stays -1 and the at-least-one toast
            // appears instead of the dialog.
            if (selectedPosition != -1 && !StringUtils.isEmpty(selectedIds)) {
                showConfirmDialog("确定删除？", "确定", "取消",
                        view2 -> dialog.dismiss(),
                        view2 -> dialog.dismiss());

            } else {
                ToastUtil.showShort(getContext(), "至少选择一项");
            }
        });
        loadData();
        return rootView;
    }
    @Override
    public void onRefresh() {
        // Clearing the adapter before loading page 1 keeps the fresh results from being appended
        // after the old rows.
        refreshLayout.setRefreshing(true);
        listAdapter.clearItems();
        page = 1;
        loadData();
    }

    public MyReceiveIxbelioFragment() {
        new Handler(Looper.getMainLooper());
    }



    public RecyclerViewOnScrollListener.LoadMoreListener scrollListener =
            new RecyclerViewOnScrollListener.LoadMoreListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    // The loading flag is set before the request. It is cleared on success or in
                    // resetAfterFailedLoad.
                    listAdapter.setLoading(true);
                    page++;
                    loadData();
                }
            };

    private void resetAfterFailedLoad() {
        // Undoes the increment from onLoadMore so the next scroll asks for the same page again.
        // Example: loading page 3 fails, page returns to 2, and the next load-more requests 3 once
        // more. Page 1 stays at 1.
        if (page > 1) {
            page--;
        }
        listAdapter.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    public final void loadData() {
        try {
            showLoading();
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            // Example: page 2 yields "?&page=2&page_size=10&is_applicant=false". The page_size of
            // 10 matches the page * 10 check in onSuccess.
            option.url = AppConfig.applyListPath + "?&page=" + page + "&page_size=10&is_applicant=false";
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = IxbelioFormModel.class;
            new HttpRequestDispatcher(getActivity()).send(option, new ResultCallback() {
                @Override
                public void onRejected(Object model) {

                    dismissLoading();
                    resetAfterFailedLoad();
                    // The rejected payload is cast to BaseModel so its code and message can be
                    // read.
                    BaseModel baseModel = (BaseModel) model;
                    // With a connection, the server's code and message are shown, but only if the
                    // message is non-empty. Without a connection, a timeout toast is shown
                    // instead.
                    if (NetUtil.isNetworkConnected(getActivity())) {
                        if (!StringUtils.isEmptyOrNullStr(baseModel.getMsg())) {
                            ToastUtils.showCommonErrorToast(getActivity(), "登录失败,请稍后重试", baseModel .getCode(),  baseModel .getMsg());
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "网络超时，请稍后重试");
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    IxbelioFormModel model = (IxbelioFormModel) result;
                    if (model != null && model.getCode().equals("OK")) {
                       // The field items is replaced by the page just received, and appendItems
                       // then adds that page to the adapter.
                       items= model.getData().getData();
                       totalCount=model.getData().getCount();
                        if (items != null && items.size() > 0) {
                            // Example: count 25 gives three pages. Pages 1 and 2 are appended
                            // with more to come, and page 3 is appended as the last.
                            if (page * 10 < totalCount) {
                                listAdapter.appendItems(items, true);
                            } else {
                                listAdapter.appendItems(items, false);
                            }
                        } else {
                            // An empty or missing page appends nothing and passes false, as for
                            // the last page.
                            listAdapter.appendItems(null, false);
                        }
                        listAdapter.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        dismissLoading();
                    } else {
                        // Any code other than "OK" shows the server's code and message. The
                        // loading flag and the refresh spinner are reset.
                        ToastUtils.showCommonErrorToast(getActivity(), "登录失败,请稍后重试", model .getCode(),  model .getMsg());
                        dismissLoading();
                        resetAfterFailedLoad();
                    }
                }

                @Override
                public void onError(ResultModule error) {
                    // Transport errors follow the same split as onRejected, with the error's
                    // numeric code turned into text.
                    dismissLoading();
                    resetAfterFailedLoad();
                    if (NetUtil.isNetworkConnected(getActivity())) {
                        ToastUtils.showCommonErrorToast(getActivity(), "登录失败,请稍后重试", error.code+"", error.msg);
                    } else {
                        ToastUtils.showToast(getActivity(), "网络超时，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building or sending the request shows its message and
            // goes through the same reset as a failed load.
            ToastUtils.showToast(getActivity(), e.getMessage());
            dismissLoading();
            resetAfterFailedLoad();

        }
    }



}
