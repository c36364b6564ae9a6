/*
 * Shows the user's payment records ten per page and lets a row be paid or its status rechecked.
 * initView registers payResultReceiver and sets up the adapter. It adds an idle-scroll listener
 * that loads the next page while page * 10 < total, then loads page 1 through loadPayRecords.
 * Tapping a row stores its order number and position in orderNum and selectedPosition; a price of
 * 0 goes straight to queryOrderStatus, and any other price calls startWxPay with payHandler.
 * payHandler and payResultReceiver both read those two fields to query the order and update that
 * row, so they must describe the last tapped row.
 */
package com.renbevex.czy.ui.activitymy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.PayRecordsModel;
import com.renbevex.czy.ui.adapter.PayRecordsAdapter;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.api.pay.PayResult;
import app.mine.PayRecordsDialogListener;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayRecordsActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    /**
     * Holds only the most recently received page; each page is appended to the adapter rather than
     * accumulated here.
     */
    public List<PayRecordsModel.PayBean> payList;
    public PayRecordsAdapter adapter;
    /**
     * Order number of the last tapped row, read by payHandler and payResultReceiver when they
     * query status.
     */
    public String orderNum;
    /**
     * 1-based page requested by loadPayRecords; the scroll listener raises it before each further
     * load.
     */
    public int page = 1;
    public int total = 0;
    /**
     * Adapter position of the last tapped row; status updates from payment results are written to
     * this row.
     */
    public int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_party_info;
    }

    @Override
    public void initView() {
        // Binding runs first because mRecyclerView is used a few lines below.
        ButterKnife.bind(this);
        NavBar navBar = new NavBar(this);
        navBar.setTitle("");
        navBar.hideRight();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aoya.fulipal.wenxin.SENDBROADCAST");
        // The receiver unregisters itself on its first matching broadcast, so it handles at most
        // one payment result per registration made here.
        registerReceiver(payResultReceiver, filter);

        adapter = new PayRecordsAdapter(this, new ArrayList<>(), false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断RecyclerView的状态 是空闲时才加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (page * 10 < total) {
                        adapter.setLoading(true);
                        page++;
                        loadPayRecords();
                    } else {
                        adapter.appendData(null, false);
                    }
                }
            }
        });
        adapter.setListener((item, position) -> {
            //支付
            if (item != null) {
                orderNum = item.getOrder_num();
                selectedPosition = position;
                // String concatenation turns the price into text, and that text is what the span
                // below colours.
                String price = "" + item.getPrice() + "";
                // With a price of 0 no payment is started; the order status is queried directly,
                // and PayRecordsDialogListener receives the reply.
                if (item.getPrice() == 0) {
                    queryOrderStatus(new PayRecordsDialogListener(PayRecordsActivity.this), orderNum, false);
                } else {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(price);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3B99FD"));
                    // Colours the characters from index 3 up to, but not including, the last
                    // character of the price text.
                    spannableStringBuilder.setSpan(foregroundColorSpan, 3, price.length() - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    startWxPay(orderNum, spannableStringBuilder, payHandler);
                }
            }

        });

        // Loads page 1; later pages are requested only by the scroll listener.
        loadPayRecords();
    }

    @Override
    public void initData() {

    }

    //获取支付记录
    public final void loadPayRecords() {
        try {
            showDefaultLoading();
            // Builds a URL such as payRecordsPath?page=2&page_size=10; the page size of 10 matches
            // the page * 10 tests.
            String listUrl = AppConfig.payRecordsPath + "?" + "page=" + page + "&page_size=" + "10";
            RequestOption requestOption = new RequestOption();
            requestOption.needSession = true;
            requestOption.shouldCache = false;
            requestOption.url = listUrl;
            requestOption.reqType = RequestOption.ReqType.GET;
            requestOption.responseClass = PayRecordsModel.class;
            HttpRequestDispatcher httpRequestDispatcher = new HttpRequestDispatcher(this);
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    //关闭
                    dismissLoading();
                    PayRecordsModel model = (PayRecordsModel) o;
                    if (model != null && model.getCode().equals("OK")) {
                        payList = model.getData().getData();
                        total = model.getData().getCount();
                        if (payList != null && payList.size() > 0) {
                            //判断是否还有下页
                            if (page * 10 < total) {
                                adapter.appendData(payList, true);
                            } else {
                                adapter.appendData(payList, false);
                            }
                        } else {
                            adapter.appendData(null, false);
                        }
                        adapter.setLoading(false);
                    } else if (model != null) {
                        ToastUtils.showCommonErrorToast(PayRecordsActivity.this, "", model.getCode(), model.getMsg());
                    }
                }

                @Override
                public void onRejected(Object o) {
                    //关闭
                    dismissLoading();
                    BaseModel model = (BaseModel) o;
                    // When the network is up, the server message is shown only if it is non-empty;
                    // when offline, a network-timeout toast is shown instead.
                    if (NetUtil.isNetworkConnected(PayRecordsActivity.this)) {
                        if (!StringUtils.isEmptyOrNullStr(model.getMsg())) {
                            ToastUtils.showCommonErrorToast(PayRecordsActivity.this, "", model.getCode(), model.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(PayRecordsActivity.this, "网络超时，请稍后重试");
                    }
                }

                @Override
                public void onError(ResultModule resultModule) {
                    //关闭
                    dismissLoading();
                    if (NetUtil.isNetworkConnected(PayRecordsActivity.this)) {
                        ToastUtils.showCommonErrorToast(PayRecordsActivity.this, "", resultModule.code + "", resultModule.msg);
                    } else {
                        ToastUtils.showToast(PayRecordsActivity.this, "网络超时，请稍后重试");
                    }
                }
            };
            httpRequestDispatcher.send(requestOption, resultCallback);
        } catch (Exception e) {
            ToastUtils.showToast(this, e.getMessage());
            dismissLoading();
        }
    }

    /**
     * 支付宝 微信 支付的回调结果
     */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // The loop reads the resultStatus, result and memo entries into locals; the
                    // status query below runs whether or not the map is null.
                    if (result != null) {
                        for (String key : result.keySet()) {
                            if (TextUtils.equals(key, "resultStatus")) {
                                String resultStatus = result.get(key);
                            } else if (TextUtils.equals(key, "result")) {
                                String re = result.get(key);
                            } else if (TextUtils.equals(key, "memo")) {
                                String memo = result.get(key);
                            }
                        }
                    }
                    // Queries orderNum again. In the reply, any status other than "4" is written
                    // to the row at selectedPosition, and customDialog and the loading indicator
                    // are dismissed in either case.
                    queryOrderStatus(new com.renbevex.czy.yasea.ui.BaseActivity.StringPairListener() {
                        @Override
                        public void onOrderStatus(String status, String order_num) {
                            if (!"4".equals(status)) {
                                adapter.updateStatus(selectedPosition, status);
                            }
                            customDialog.dismiss();
                            dismissLoading();
                        }

                        @Override
                        public void onWxOrderStatus(String status, String order_num) {

                        }
                    }, orderNum, false);
                    break;
                case 2:
                    // The check succeeds only when resultStatus is "9000" and resultCode is "200";
                    // either outcome shows its string resource followed by the PayResult text.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);
                    String resultStatus = payResult.resultStatus;
                    String resultCode = payResult.resultCode;
                    boolean isSuccess = TextUtils.equals(resultStatus, "9000")
                            && TextUtils.equals(resultCode, "200");
                    if (isSuccess) {
                        ToastUtils
                                .showToast(
                                        PayRecordsActivity.this,
                                        getString(R.string.auth_success) + payResult);
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils
                                .showToast(
                                        PayRecordsActivity.this,
                                        getString(R.string.auth_failed) + payResult);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the broadcast registered in initView and reads the int extra wx_pay_code, which is
     * -1 when absent; only 0 leads to a status query.
     */
    public BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means a later broadcast is not delivered here unless initView
            // registers the receiver again.
            unregisterReceiver(payResultReceiver);
            int resultCode = intent.getIntExtra("wx_pay_code", -1);
            if (resultCode == 0) {
                //支付成功
                ToastUtil.showShort(PayRecordsActivity.this, "");
                // Only onWxOrderStatus does work in this listener: unless the status is "4", it
                // writes the status to the row at selectedPosition, then dismisses customDialog
                // and the loading indicator.
                queryOrderStatus(new com.renbevex.czy.yasea.ui.BaseActivity.StringPairListener() {
                    @Override
                    public void onOrderStatus(String status, String order_num) {

                    }

                    @Override
                    public void onWxOrderStatus(String status, String order_num) {
                        if (!"4".equals(status)) {
                            adapter.updateStatus(selectedPosition, status);
                        }
                        customDialog.dismiss();
                        dismissLoading();
                    }
                }, orderNum, true);

            }
        }
    };
}
