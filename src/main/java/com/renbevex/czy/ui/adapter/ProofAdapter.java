/*
 * Shows stored proof records as a paged list with a trailing load-more footer, and has a check
 * mode for selecting several records. In normal mode a record with status "待支付" shows a pay button
 * whose tap writes the order number and row position into the listener's fragment and then either
 * queries the order status or starts payment. In check mode the pay button gives way to a
 * checkbox, and each toggle reports the checked count back to ProofListActivity. The footer is the
 * last position and its look is driven by pageSize, canLoadMore, loading and noMoreData.
 */
package com.renbevex.czy.ui.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.activityproof.ProofListActivity;
import com.renbevex.czy.ui.activityproof.ProofListFragment;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.norlalin.easy.R;

import app.proof.ProofListDialogListener;
import app.proof.ProofItemListener;

import java.util.List;

/**
 * @describe 证据存储
 */

public class ProofAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list kept by reference; setItems replaces it, while appendData and removeItem change
     * it in place. Each bean carries its own checked flag, so a selection survives rebinds and
     * page loads.
     */
    public List<ProofListData.DataBean.ProofBean> proofs;
    /**
     * When true, rows show a checkbox instead of the pay button; changed through setCheckMode.
     */
    public boolean checkMode;

    public interface OnProofActionListener {
        void openDetail(ProofListData.DataBean.ProofBean item, int position);
    }

    /**
     * Must also be a ProofItemListener whenever pay buttons can be tapped, since the pay handler
     * casts it to that type and reads its fragment.
     */
    public OnProofActionListener listener;
    public ProofListActivity activity;

    public void setListener(OnProofActionListener listener) {
        this.listener = listener;
    }

    public ProofAdapter(ProofListActivity activity, List<ProofListData.DataBean.ProofBean> proofs, boolean checkMode, boolean canLoadMore) {
        this.proofs = proofs;
        this.checkMode = checkMode;
        this.activity = activity;
        this.canLoadMore = canLoadMore;
    }

    public int contentViewType = 0;
    public int footerViewType = 1;
    public int pageSize = 10;

    public boolean noMoreData = false;

    @Override
    public int getItemCount() {
        // Adds one slot for the footer; a null list gives 0 and an empty list gives 1, the footer
        // alone.
        return proofs != null ? proofs.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? footerViewType : contentViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            final ProofListData.DataBean.ProofBean proof = proofs.get(position);
            CustomViewHolder customHolder = (CustomViewHolder) holder;

            customHolder.nameView.setText(proof.getFile_name());
            customHolder.timeView.setText(proof.getForensics_time());

            // Check mode hides the pay button for every row; outside it the button is shown only
            // for the status "待支付" and hidden for any other.
            if (checkMode) {
                customHolder.payView.setVisibility(View.GONE);
                customHolder.checkboxView.setVisibility(View.VISIBLE);
            } else {
                customHolder.payView.setVisibility(View.VISIBLE);
                customHolder.checkboxView.setVisibility(View.GONE);
                if ("待支付".equals(proof.getStatus())) {
                    customHolder.payView.setText("");
                    customHolder.payView.setVisibility(View.VISIBLE);
                } else {
                    customHolder.payView.setVisibility(View.GONE);
                }
            }

            // The lambda captures the position from this bind, so the detail opened is whatever
            // proofs holds at that index when the row is tapped.
            customHolder.itemLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.openDetail(proofs.get(position), position);
                }
            });

            customHolder.payView.setOnClickListener(v -> {
                if (listener != null) {
                    ProofListData.DataBean.ProofBean bean = proofs.get(position);
                    ProofItemListener itemListener = (ProofItemListener) listener;
                    // The order number and row position are stored on the fragment before either
                    // payment path starts, so they are already in place when that path runs.
                    itemListener.fragment.orderNumber = bean.getOrder_number();
                    itemListener.fragment.payPosition = position;
                    // a zero price is paid directly, any other price is confirmed first
                    if (!StringUtils.isEmpty(bean.getPrice()) && Double.parseDouble(bean.getPrice()) == 0.0) {
                        // queryOrderStatus gets a ProofListDialogListener wrapping the item
                        // listener and false as its last argument.
                        itemListener.fragment.payHelper.queryOrderStatus(new ProofListDialogListener(itemListener), itemListener.fragment.orderNumber, false);
                    } else {
                        String priceText = new StringBuilder("").append(bean.getPrice()).append("").toString();
                        SpannableStringBuilder builder = new SpannableStringBuilder(priceText);
                        // The colored span runs from index 3 to one before the end: for a price
                        // text of "12.50" it covers index 3 alone, the "5".
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3B99FD")), 3, priceText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ProofListFragment fragment = itemListener.fragment;
                        fragment.payHelper.startWxPay(fragment.orderNumber, builder, fragment.payListener);
                    }
                }
            });

            customHolder.checkboxView.setOnClickListener(v -> {
                // A toggle flips the bean's own flag, redraws all rows so the icons match, then
                // sends the new total to the activity.
                proof.setChecked(!proof.isChecked());
                notifyDataSetChanged();
                activity.updateSelectedCount(getCheckedCount());
            });

            // The icon follows the stored flag on every bind, so a recycled holder never keeps
            // another row's selection.
            if (proof.isChecked()) {
                customHolder.checkboxView.setImageResource(R.mipmap.icon_radio_select);
            } else {
                customHolder.checkboxView.setImageResource(R.mipmap.icon_radio_unselect);
            }
        } else if (holder instanceof ProofAdapter.FooterViewHolder) {
            // The count includes the footer: with pageSize 10, 8 proofs give 9 and hide the
            // footer, 9 proofs give 10 and show it.
            if (getItemCount() < pageSize) {
                ((FooterViewHolder) holder).footerText.setVisibility(View.GONE);
                ((ProofAdapter.FooterViewHolder) holder).footerProgress.setVisibility(View.GONE);
            } else {
                ((FooterViewHolder) holder).footerText.setVisibility(View.VISIBLE);
                ((ProofAdapter.FooterViewHolder) holder).footerProgress.setVisibility(View.VISIBLE);
                // With more pages, clearing noMoreData lets the end-of-data toast show again
                // later; the progress bar stays only while loading.
                if (canLoadMore) { // 有更多数据
                    noMoreData = false;
                    if (proofs.size() > 0) {
                        if (loading) {
                            ((FooterViewHolder) holder).footerText.setText("正在加载更多...");
                        } else {
                            ((FooterViewHolder) holder).footerProgress.setVisibility(View.GONE);
                            ((FooterViewHolder) holder).footerText.setText("上拉加载更多...");
                        }
                    }
                } else { // 没有更多数据
                    if (proofs.size() > 0) {
                        // The toast appears once when the end is first reached; noMoreData keeps
                        // further footer binds silent.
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
        // Any view type other than contentViewType gets the footer layout.
        if (viewType == contentViewType) {
            return new CustomViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_proof, parent, false));
        } else {
            return new ProofAdapter.FooterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_footer, parent, false));
        }
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView nameView;
        public TextView timeView;
        public TextView payView;
        public ImageView checkboxView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_proof_name);
            timeView = itemView.findViewById(R.id.tv_proof_time);
            payView = itemView.findViewById(R.id.tv_pay);
            checkboxView = itemView.findViewById(R.id.iv_checkbox);
            itemLayout = itemView.findViewById(R.id.layout_item);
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
        // Edits the status in place and redraws everything, so the pay button appears or hides
        // according to the new value.
        proofs.get(position).setStatus(status);
        notifyDataSetChanged();
    }

    public void setItems(List<ProofListData.DataBean.ProofBean> items) {
        this.proofs = items;
        notifyDataSetChanged();
    }

    /**
     * A null page still updates canLoadMore and refreshes, letting the footer move to its end
     * state.
     */
    public void appendData(List<ProofListData.DataBean.ProofBean> list, boolean canLoadMore) {
        if (list != null) {
            proofs.addAll(list);
        }
        this.canLoadMore = canLoadMore;
        notifyDataSetChanged();
    }

    /**
     * Only this row animates out; position must be a valid index into proofs.
     */
    public void removeItem(int position) {
        proofs.remove(position);
        notifyItemRemoved(position);
    }

    public boolean canLoadMore;
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean loading = false;

    /**
     * Marks every item checked when selected is true and unchecked otherwise, then reports the
     * count to the activity only when check mode is on. No notify call is made here, so rows
     * rebind only when the adapter is refreshed elsewhere.
     */
    public void setCheckMode(boolean checkMode, boolean selected) {
        this.checkMode = checkMode;
        if (proofs != null) {
            for (int i = 0; i < proofs.size(); i++) {
                if (!selected) {
                    proofs.get(i).setChecked(false);
                } else {
                    proofs.get(i).setChecked(true);
                }
            }
            if (this.checkMode) {
                activity.updateSelectedCount(getCheckedCount());
            }
        }
    }

    /**
     * Counts checked beans by scanning the whole list; a null list counts as 0.
     */
    public int getCheckedCount() {
        int count = 0;
        if (proofs != null) {
            for (int i = 0; i < proofs.size(); i++) {
                if (proofs.get(i).isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    public List<ProofListData.DataBean.ProofBean> getProofs() {
        return proofs;
    }
}
