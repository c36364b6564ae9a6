/*
 * Shows one page of proof records of a single file type and lets the user delete the checked ones.
 * onCreateView builds the list and buttons, registers a payment-result receiver and starts a GET
 * for the first ten records, with DeleteListCallback given the fragment to handle the reply. The
 * confirm button collects the checked rows' fix ids, asks for confirmation and posts them to the
 * delete endpoint, telling DeleteConfirmCallback the row index. A payment result, whether it comes
 * by broadcast or by handler message, asks the host activity for the order status and updates the
 * adapter row at position.
 */
package com.renbevex.czy.ui.activityproof;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.adapter.DeleteAdapter;
import com.renbevex.czy.ui.base.BaseFragment;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.http2.HttpRequestDispatcher;
import app.api.pay.PayResult;
import app.toast.ToastManager;
import app.proof.DeleteConfirmCallback;
import app.proof.DeleteListItemListener;
import app.proof.DeleteListCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeleteListFragment extends BaseFragment {
    public LinearLayout buttonLayout;
    /**
     * The backing list handed to the adapter in onCreateView; the confirm button reads the
     * adapter's items rather than this field.
     */
    public List<ProofListData.DataBean.ProofBean> proofs;
    public DeleteAdapter adapter;
    public RecyclerView recyclerView;
    public View rootView;
    /**
     * Sent as file_type in the list request; the no-argument constructor leaves it at 0.
     */
    public int fileType;
    /**
     * The order number and adapter row used by both payment-result paths when they query and
     * update the status.
     */
    public String orderNo;
    public int position;
    public Button negativeButton;
    public TextView positiveButton;
    /**
     * Index of the last checked row found by the confirm button; -1 means none has been found yet.
     */
    public int selectedIndex = -1;
    /**
     * Fix ids of the checked rows, rebuilt from empty on each confirm tap.
     */
    public String fixIds = "";
    public DeleteListActivity activity;
    public boolean isSelectAll = false;

    // 支付结果处理器，创建后未被保存
    {
        new Handler() {
            @SuppressWarnings({"unused", "unchecked"})
            @Override
            public void handleMessage(Message msg) {
                // Case 1 handles a payment result map and case 2 an authorization result; any
                // other what value is ignored.
                switch (msg.what) {
                    case 1: {
                        Map<String, String> result = (Map<String, String>) msg.obj;
                        if (result != null) {
                            for (String key : result.keySet()) {
                                String resultValue = "";
                                if (TextUtils.equals(key, "resultStatus")) {
                                    resultValue = result.get(key);
                                } else if (TextUtils.equals(key, "result")) {
                                    resultValue = (result.get(key));
                                } else if (TextUtils.equals(key, "memo")) {
                                    resultValue = (result.get(key));
                                }
                            }
                        }
                        // Asks the host activity for the status of orderNo with the flag false.
                        // The reply arrives on onOrderStatus, which writes the task id into the
                        // row at position and closes the dialog and the loading indicator.
                        activity.queryOrderStatus(new BaseActivity.StringPairListener() {
                            @Override
                            public void onOrderStatus(final String taskId, String message) {
                                adapter.updateStatus(position, taskId);
                                dialog.dismiss();
                                dismissLoading();
                            }

                            @Override
                            public void onWxOrderStatus(String taskId, String message) {

                            }
                        }, orderNo, false);
                        break;
                    }
                    case 2: {
                        PayResult authResult = new PayResult((Map) msg.obj, true);
                        // Both the status and the code must match for the success text, and each
                        // toast also appends the PayResult's string form.
                        if (TextUtils.equals(authResult.resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                            ToastUtils.showToast(activity, getString(R.string.auth_success) + authResult);
                        } else {
                            ToastUtils.showToast(activity, getString(R.string.auth_failed) + authResult);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * fileType picks which records this page lists; DeleteListActivity passes 6, 5 or 1.
     */
    public DeleteListFragment(int fileType) {
        super();
        this.fileType = fileType;
    }

    /**
     * Leaves fileType at 0. Android uses a no-argument constructor when it recreates a fragment.
     */
    public DeleteListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_proof_list, container, false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aoya.fulipal.wenxin.SENDBROADCAST");
        // The cast ties this fragment to DeleteListActivity. The receiver is registered on that
        // activity so that it can unregister itself there.
        activity = (DeleteListActivity) getActivity();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside the app.
        ContextCompat.registerReceiver(activity, payReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        negativeButton = rootView.findViewById(R.id.negativeButton);
        positiveButton = rootView.findViewById(R.id.positiveButton);
        buttonLayout = rootView.findViewById(R.id.ll_button);
        proofs = new ArrayList<>();
        adapter = new DeleteAdapter((DeleteListActivity) getActivity(), proofs, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new DeleteListItemListener(this));
        negativeButton.setOnClickListener(view -> {});
        positiveButton.setOnClickListener(view -> {
            List<ProofListData.DataBean.ProofBean> list = adapter.getItems();
            fixIds = "";
            // selectedIndex ends as the last checked row, and the ids are appended back to back.
            // For example, checked rows 0 and 2 with ids "a" and "c" give selectedIndex 2 and
            // fixIds "ac".
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked()) {
                    selectedIndex = i;
                    fixIds += list.get(i).getFix_id();
                }
            }
            // The dialog opens only when some row was found checked and the joined ids are
            // non-empty; otherwise the at-least-one toast is shown.
            if (selectedIndex != -1 && !StringUtils.isEmpty(fixIds)) {
                showConfirmDialog("", "", "", e -> {
                    int index = selectedIndex;
                    String fix_id_list = fixIds;
                    LogUtil.e("----------"+index+"-------------"+fix_id_list);
                    // Reads the fixIds field at the moment the user confirms, not a copy taken
                    // when the dialog opened. The second action only closes the dialog.
                    deleteCertificates(fixIds, index);
                }, v -> dialog.dismiss());
            } else {
                ToastUtil.showShort(getContext(), "至少选择一项");
            }
        });

        // Loading starts as soon as the view exists, so every page requests its list when it is
        // first created.
        loadProofData();
        Boolean aBoolean = isSelectAll;
        return rootView;
    }

    /**
     * Called by the host activity for the visible page. The button bar shows only in edit mode,
     * and notifyDataSetChanged redraws every row so that all rows pick up the new select mode.
     */
    public void setEditMode(boolean editing) {
        if (editing) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
        adapter.setSelectMode(editing);
        adapter.notifyDataSetChanged();
    }

    private void loadProofData() {
        try {
            showLoading();
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            // Paging is fixed. For fileType 6 the query becomes
            // "?file_type=6&page=1&page_size=10", so only the first ten records are requested.
            option.url = AppConfig.forensicsListPath + "?file_type=" + fileType + "&page=" + 1 + "&page_size=" + 10;
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = ProofListData.class;
            HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(getActivity());
            // DeleteListCallback receives this fragment so it can deliver the reply.
            dispatcher.send(option, new DeleteListCallback(this));
        } catch (Exception e) {
            ToastManager.getInstance(getActivity()).show("" + e.getMessage(), null);
            dismissLoading();
        }
    }

    private void deleteCertificates(String fixIds, int index) {
        try {
            showLoading();
            RequestOption option = new RequestOption();
            option.showLoading = true;
            option.shouldCache = false;
            option.url = AppConfig.forensicsDeletePath;
            option.reqType = RequestOption.ReqType.POST;
            option.responseClass = ProofListData.class;
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The joined ids go into a single fix_id value, and index tells DeleteConfirmCallback
            // which row was last checked.
            params.put("fix_id", fixIds);
            option.params = params;
            HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(getActivity());
            dispatcher.send(option, new DeleteConfirmCallback(this, index));
        } catch (Exception e) {
            // The confirm dialog may still be open when sending fails, so it is closed before the
            // error toast.
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastManager.getInstance(getActivity()).show("" + e.getMessage(), null);
            dismissLoading();
        }
    }


    /**
     * 接受微信支付结果
     */
    public BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself on the first broadcast, so each registration handles
            // one payment result.
            activity.unregisterReceiver(payReceiver);
            // A missing extra reads as -1 and so takes the failure branch.
            int errCode = intent.getIntExtra("wx_pay_code", -1);
            if (errCode == 0) {
                ToastUtil.showShort(activity, "");
                // With the flag true the reply arrives on onWxOrderStatus, which updates the row
                // at position and closes the dialog and the loading indicator.
                activity.queryOrderStatus(new BaseActivity.StringPairListener() {
                    @Override
                    public void onWxOrderStatus(final String taskId, String message) {
                        adapter.updateStatus(position, taskId);
                        dialog.dismiss();
                        dismissLoading();
                    }

                    @Override
                    public void onOrderStatus(String taskId, String message) {

                    }
                }, orderNo, true);
            } else {
                // Looks up the message for errCode in the activity's wxErrorMessages.
                ToastUtil.showShort(activity, "" + activity.wxErrorMessages.get(errCode));
            }
        }
    };
}
