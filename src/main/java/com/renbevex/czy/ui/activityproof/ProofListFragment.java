/*
 * Lists the evidence of one file type, ten rows per page, and handles deleting a checked row and
 * refreshing a row after payment. onCreateView builds the list, registers a receiver for WeChat
 * pay results and loads page 1. Row taps go to ProofItemListener, scrolling goes to
 * ProofListScrollListener, and the delete response goes to ProofListCallback. Pay results arrive
 * through payListener or the receiver, and both ask the host activity to query the order held in
 * orderNumber.
 */
package com.renbevex.czy.ui.activityproof;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.adapter.ProofAdapter;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.ui.base.BaseFragment;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;
import app.proof.ProofItemListener;
import app.proof.ProofListCallback;
import app.proof.ProofListDialogListener;
import app.proof.ProofListScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 一种文件类型的证据列表：分页加载，未支付的可缴费，编辑模式下可删除
 */
public class ProofListFragment extends BaseFragment {
    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayout buttonLayout;
    public ProofListActivity activity;
    public ProofAdapter adapter;
    public DataHolder dataHolder;
    public int fileType;
    /**
     * Page for the next loadData call, starting at 1. It is reset to 1 whenever the view is
     * rebuilt.
     */
    public int page = 1;
    public int totalCount;
    public boolean requestFinished = false;
    /**
     * Index of the row picked for deletion, or -1 when none is picked. It is handed to
     * ProofListCallback so the response can remove that row.
     */
    public int selectedPosition = -1;
    public String selectedId = "";
    public String orderNumber;
    public int payPosition;
    public BaseActivity payHelper;

    /**
     * Stores the file type in the arguments as well as the field. A fragment the system recreates
     * goes through the no-arg constructor, and only the arguments survive.
     */
    public ProofListFragment(int fileType) {
        super();
        this.fileType = fileType;
        Bundle arguments = new Bundle();
        arguments.putInt("file_type", fileType);
        setArguments(arguments);
    }

    public ProofListFragment() {
    }

    /**
     * 列表数据，与 adapter 共用同一个 List
     */
    public static class DataHolder {
        public final List<ProofListData.DataBean.ProofBean> items = new ArrayList<>();

        /**
         * Removes by index, so the position must lie inside the list. Because the list is shared,
         * the adapter sees the change too.
         */
        public void removeAt(int position) {
            items.remove(position);
        }

        public List<ProofListData.DataBean.ProofBean> getItems() {
            return items;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_proof_list, container, false);
        activity = (ProofListActivity) getActivity();
        // 系统重建的页签从参数取回文件类型，并替换活动新建的那一个
        if (getArguments() != null) {
            fileType = getArguments().getInt("file_type");
            // Uses slot fileType - 1, the inverse of the i + 1 mapping, so
            // ProofListActivity.onClick reaches this live instance.
            activity.fragments.set(fileType - 1, this);
        }
        // The host activity answers order status queries and supplies the WeChat error messages.
        payHelper = activity;
        // 视图重建时从第一页重新加载
        dataHolder = new DataHolder();
        page = 1;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aoya.fulipal.wenxin.SENDBROADCAST");
        // Registered once per view. onDestroyView unregisters it, so each registration pairs with
        // one view lifetime.
        ContextCompat.registerReceiver(activity, payReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        buttonLayout = rootView.findViewById(R.id.ll_button);
        adapter = new ProofAdapter(activity, dataHolder.getItems(), false, false);
        adapter.setListener(new ProofItemListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ProofListScrollListener(this));
        rootView.findViewById(R.id.negativeButton).setOnClickListener(v -> activity.onClick());
        // Scans from the last row to the first, so when several rows are checked the lowest index
        // wins. For example, with rows 1 and 3 checked, selectedPosition ends as 1, and only that
        // row is deleted.
        rootView.findViewById(R.id.positiveButton).setOnClickListener(v -> {
            selectedPosition = -1;
            List<ProofListData.DataBean.ProofBean> items = dataHolder.getItems();
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isChecked()) {
                    selectedPosition = i;
                    selectedId = items.get(i).getFix_id();
                }
            }
            if (selectedPosition == -1) {
                ToastUtil.showShort(getContext(), "至少选择一项");
                return;
            }
            // The callbacks dismiss the inherited dialog field, which showConfirmDialog has just
            // pointed at this dialog.
            showConfirmDialog("确定删除该证据？", "删除", "取消", v1 -> {
                dialog.dismiss();
                deleteProof();
            }, v2 -> dialog.dismiss());
        });
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(payReceiver);
    }

    /**
     * Shows or hides the delete and cancel bar, and redraws every row so that check boxes appear
     * or vanish.
     */
    public void setEditMode(boolean editing) {
        buttonLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        adapter.setCheckMode(editing, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取第 page 页，每页10条
     */
    public void loadData() {
        RequestOption option = new RequestOption();
        option.showLoading = true;
        option.shouldCache = false;
        option.url = AppConfig.forensicsListPath + "?file_type=" + fileType + "&page=" + page + "&page_size=" + 10;
        option.reqType = RequestOption.ReqType.GET;
        option.responseClass = ProofListData.class;
        new HttpRequestDispatcher(getActivity()).send(option, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                ProofListData.DataBean data = ((ProofListData) object).getData();
                totalCount = data.getCount();
                adapter.setLoading(false);
                // The second argument says whether more pages exist. With 25 items, page 2 gives
                // 25 > 20, so more remain; page 3 gives 25 > 30, so none do.
                adapter.appendData(data.getData(), totalCount > page * 10);
            }

            @Override
            public void onRejected(Object object) {
                ToastUtil.showShort(getActivity(), ((BaseModel) object).getMsg());
            }

            @Override
            public void onError(ResultModule errorModule) {
                ToastUtil.showShort(getActivity(), errorModule.msg);
            }
        });
    }

    /**
     * Posts the fix_id picked by the delete button. The callback receives selectedPosition so it
     * can drop that row.
     */
    public void deleteProof() {
        RequestOption option = new RequestOption();
        option.showLoading = true;
        option.shouldCache = false;
        option.url = AppConfig.forensicsDeletePath;
        option.reqType = RequestOption.ReqType.POST;
        option.responseClass = ProofListData.class;
        option.params = new LinkedHashMap<>();
        option.params.put("fix_id", selectedId);
        new HttpRequestDispatcher(getActivity()).send(option, new ProofListCallback(this, selectedPosition));
    }

    /**
     * 支付结果：1 支付宝支付返回，3 订单已支付，都查询订单状态后更新该行；4 未支付
     */
    public Handler payListener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages 1 and 3 query the order with false as the last argument, where the WeChat
            // receiver passes true. Message 4 and any other value are ignored.
            if (msg.what == 1 || msg.what == 3) {
                payHelper.queryOrderStatus(new ProofListDialogListener((ProofItemListener) adapter.listener), orderNumber, false);
            }
        }
    };

    /**
     * 接受微信支付结果
     */
    public BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1. Every code other than 0 is looked up in the activity's
            // WeChat error message map.
            int errCode = intent.getIntExtra("wx_pay_code", -1);
            if (errCode == 0) {
                payHelper.queryOrderStatus(new ProofListDialogListener((ProofItemListener) adapter.listener), orderNumber, true);
            } else {
                ToastUtil.showShort(activity, "" + payHelper.wxErrorMessages.get(errCode));
            }
        }
    };
}
