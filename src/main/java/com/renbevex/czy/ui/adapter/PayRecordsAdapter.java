/*
 * Shows payment records as a paged list with a trailing footer row for load-more state. Each
 * record row shows the name, trimmed creation time, price and pay status, and a tap reports to
 * OnPayClickListener. The footer is always the last position; how it looks depends on the total
 * count, canLoadMore and loading, which the host sets through appendData and setLoading between
 * page loads. noMoreData remembers that the end-of-data toast was shown, so rebinding the footer
 * does not show it again.
 */
package com.renbevex.czy.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.PayRecordsModel;
import com.renbevex.czy.util.ToastUtil;
import com.norlalin.easy.R;

import java.util.List;

/**
 * @describe 支付记录
 */

public class PayRecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept by reference; appendData adds to it in place. When it is null the adapter
     * shows nothing, not even the footer.
     */
    public List<PayRecordsModel.PayBean> payList;
    public Activity activity;

    public interface OnPayClickListener {
        void onItemClick(PayRecordsModel.PayBean bean, int position);
    }

    public OnPayClickListener listener;

    public void setListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    /**
     * View type codes: content rows use 0 and the footer uses 1; onCreateViewHolder picks a layout
     * by comparing against contentViewType only.
     */
    public int contentViewType = 0;
    public int footerViewType = 1;
    /**
     * Threshold compared with getItemCount, which counts the footer too, to decide whether the
     * footer is shown at all.
     */
    public int pageSize = 10;

    /**
     * Set once the no-more-data toast has been shown, and cleared when a footer bind finds
     * canLoadMore true again.
     */
    public boolean noMoreData = false;

    public PayRecordsAdapter(Activity activity, List<PayRecordsModel.PayBean> payList, boolean canLoadMore) {
        this.payList = payList;
        this.activity = activity;
        this.canLoadMore = canLoadMore;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: 5 records give a count of 6, an empty list gives 1
        // (footer only), and a null list gives 0.
        return payList != null ? payList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 records the count is 6, so position 5 is the footer and positions 0 to 4 are
        // records.
        return position == getItemCount() - 1 ? footerViewType : contentViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PayRecordsAdapter.CustomViewHolder) {
            if (payList != null && payList.size() > 0) {
                final PayRecordsModel.PayBean noteBook = payList.get(position);
                PayRecordsAdapter.CustomViewHolder customHolder = (PayRecordsAdapter.CustomViewHolder) holder;
                customHolder.orderNumberView.setText(noteBook.getName());
                // Only the first 19 characters of create_time are shown, so the value must be at
                // least that long or substring throws StringIndexOutOfBoundsException.
                customHolder.orderTimeView.setText(new StringBuilder("").append(noteBook.getCreate_time().substring(0, 19)).toString());
                customHolder.payPriceView.setText(new StringBuilder("").append(noteBook.getPrice()).toString());
                // Rows whose status is neither "待支付" nor empty get one text color and report a
                // null bean on tap; the others get a different color and pass their bean, so the
                // listener can tell the two kinds apart.
                if (!"待支付".equals(noteBook.getPaystatus()) && !"".equals(noteBook.getPaystatus())) {
                    customHolder.orderStatusView.setText(noteBook.getPaystatus());
                    customHolder.orderStatusView.setTextColor(Color.parseColor("#5A5A5A"));
                    customHolder.contentLayout.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onItemClick(null, position);
                        }
                    });
                } else {
                    customHolder.orderStatusView.setText(noteBook.getPaystatus());
                    customHolder.orderStatusView.setTextColor(Color.parseColor("#3B99FD"));
                    customHolder.contentLayout.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onItemClick(noteBook, position);
                        }
                    });
                }
            }
        } else if (holder instanceof PayRecordsAdapter.FooterViewHolder) {
            // getItemCount includes the footer, so with pageSize 10 the footer is hidden for up to
            // 8 records (count 9) and shown from 9 records on (count 10).
            if (getItemCount() < pageSize) {
                ((PayRecordsAdapter.FooterViewHolder) holder).footerText.setVisibility(View.GONE);
                ((PayRecordsAdapter.FooterViewHolder) holder).footerProgress.setVisibility(View.GONE);
            } else {
                ((PayRecordsAdapter.FooterViewHolder) holder).footerText.setVisibility(View.VISIBLE);
                ((PayRecordsAdapter.FooterViewHolder) holder).footerProgress.setVisibility(View.VISIBLE);
                if (canLoadMore) { // 有更多数据
                    noMoreData = false;
                    if (payList.size() > 0) {
                        // While loading, the progress bar stays visible beside the loading text;
                        // otherwise the bar is hidden and only the pull-up text shows.
                        if (loading) {
                            ((FooterViewHolder) holder).footerText.setText("正在加载更多...");
                        } else {
                            ((FooterViewHolder) holder).footerProgress.setVisibility(View.GONE);
                            ((FooterViewHolder) holder).footerText.setText("上拉加载更多...");
                        }
                    }
                } else { // 没有更多数据
                    if (payList.size() > 0) {
                        // The toast appears only on the first footer bind after the end is
                        // reached; noMoreData then keeps later rebinds quiet until more data is
                        // allowed again.
                        if (!noMoreData) {
                            ToastUtil.showShort(activity, "没有更多数据了");
                        }
                        ((FooterViewHolder) holder).footerText.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).footerProgress.setVisibility(View.GONE);
                        noMoreData = true;
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == contentViewType) {
            // Both layouts are inflated from the activity's context rather than the parent's.
            return new PayRecordsAdapter.CustomViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_pay_records, parent, false));
        } else {
            return new PayRecordsAdapter.FooterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_footer, parent, false));
        }
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public TextView orderNumberView;
        public TextView orderTimeView;
        public TextView payPriceView;
        public TextView orderStatusView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.layout_content);
            orderNumberView = itemView.findViewById(R.id.tv_order_number);
            orderTimeView = itemView.findViewById(R.id.tv_order_time);
            payPriceView = itemView.findViewById(R.id.tv_pay_price);
            orderStatusView = itemView.findViewById(R.id.tv_order_status);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView footerText;
        public ProgressBar footerProgress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.textView);
            footerProgress = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * 更新支付状态
     */
    public void updateStatus(int position, String status) {
        // Changes the record in place and redraws all rows; position must be a valid index into
        // payList.
        payList.get(position).setPaystatus(status);
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the records unchanged but still updates canLoadMore and refreshes, so the
     * footer can switch to its end state.
     */
    public void appendData(List<PayRecordsModel.PayBean> list, boolean canLoadMore) {
        if (list != null) {
            payList.addAll(list);
        }
        this.canLoadMore = canLoadMore;
        notifyDataSetChanged();
    }

    public boolean canLoadMore;
    /**
     * Only stores the flag; the footer text changes when the footer is next bound, for example
     * after appendData calls notifyDataSetChanged.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean loading = false;
}
