/*
 * Lists matters-form names followed by a single footer row that reports paging state: more can be
 * loaded, loading is in progress, or the end was reached. The caller drives paging by calling
 * setLoadingMore before fetching and appendItems with each new page and hasMore flag. appendItems
 * refreshes the whole list, so the footer rebinds with the current state. Taps on item rows are
 * reported through SelectListener with the tapped bean.
 */
package com.renbevex.czy.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.IxbelioFormModel;
import com.renbevex.czy.util.ToastUtil;
import com.norlalin.easy.R;

import java.util.List;

public class IxbelioOnPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<IxbelioFormModel.InfoData.MattersFormBean> items;

    public Activity activity;
    /**
     * View-type ids: itemType for data rows, footerType for the trailing footer.
     */
    public int itemType = 0;
    public int footerType = 1;
    /**
     * Compared with getItemCount(), which includes the footer. With 10, 8 items give a count of 9,
     * so the footer text and spinner are hidden; 9 or more items show them.
     */
    public int pageSize = 10;
    public boolean hasMore;
    public SelectListener listener;
    public String emptyText;
    public boolean emptyState;
    /**
     * Limits the end-of-list toast to one display per stretch in which hasMore stays false.
     */
    public boolean noMoreShown = false;
    public boolean loadingMore = false;

    public IxbelioOnPageAdapter(Activity activity, List<IxbelioFormModel.InfoData.MattersFormBean> items, boolean hasMore, boolean emptyState, String emptyText) {
        this.items = items;
        this.activity = activity;
        this.hasMore = hasMore;
        this.emptyState = emptyState;
        this.emptyText = emptyText;
    }

    public void setListener(SelectListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer; a null list shows nothing, while an empty list still
        // shows the footer alone.
        return items != null ? (items.size()+1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so data rows occupy 0 to items.size()-1.
        if (position == getItemCount() - 1) {
            return footerType;
        } else {
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            // emptyState overrides the item content: the party label is hidden and emptyText is
            // centered in place of the name.
            if (emptyState){
                ((CustomViewHolder)holder).partyView.setVisibility(View.GONE);
                ((CustomViewHolder)holder).nameView.setGravity(Gravity.CENTER);
                ((CustomViewHolder)holder).nameView.setText(emptyText);
            }else if(items != null && items.size() > 0){
                final IxbelioFormModel.InfoData.MattersFormBean bean = items.get(position);
                ((CustomViewHolder)holder).partyView.setVisibility(View.VISIBLE);
                ((CustomViewHolder)holder).nameView.setGravity(Gravity.LEFT);
                ((CustomViewHolder)holder).nameView.setText(bean.getName());
            }
            // The click listener is attached whenever items exist, even in emptyState, and looks
            // the bean up again at click time.
            if(items != null && items.size() > 0)
                ((CustomViewHolder)holder).clickView.setOnClickListener(view -> {
                    if(listener != null) {
                        IxbelioFormModel.InfoData.MattersFormBean bean = items.get(position);
                        listener.onSelectItem(bean);
                    }
                });
        } else if (holder instanceof FooterViewHolder) {
            // 底部项目的样式和逻辑处理
            if (getItemCount() < pageSize) {
                ((FooterViewHolder) holder).footerText.setVisibility(View.GONE);
                ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                ((FooterViewHolder) holder).footerText.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                // With more pages, the spinner stays visible and the text reports loading only
                // while loadingMore is true; otherwise the spinner is hidden and the text invites
                // a pull-up. Resetting noMoreShown lets a later end of list toast again.
                if (hasMore) {
                    // 已经加载过一次提示文本了,防止重复提示
                    noMoreShown = false;
                    if(items.size() > 0){
                    // 上拉加载更多
                        if(loadingMore){
                            ((FooterViewHolder) holder).footerText.setText("正在加载更多...");
                        }else{
                            ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                            ((FooterViewHolder) holder).footerText.setText("上拉加载更多...");
                        }
                    }
                } else {
                    // 没有更多数据可加载
                    if(items.size() > 0){
                        // The toast fires on the first footer bind after hasMore turns false;
                        // later binds skip it until hasMore becomes true again.
                        if(!noMoreShown){
                            ToastUtil.showShort(activity, "没有更多数据了");
                        }
                        ((FooterViewHolder) holder).footerText.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                        noMoreShown = true;
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == itemType){
            return new CustomViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_info,parent,false));
        }
        // Any view type other than itemType gets the footer layout.
        return new FooterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_footer,parent, false));
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder{

        public TextView partyView;
        public TextView nameView;
        public LinearLayout clickView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_content);
            partyView = itemView.findViewById(R.id.tv_party_name);
            clickView = itemView.findViewById(R.id.layout_content);
        }
    }

    // ViewHolder for the footer (bottom loading message)
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView footerText;
        public ProgressBar progressBar;
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(cn.obdavio.sdk.wiiauth.R.id.textView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    // 添加新数据到已有数据的末尾
    public void appendItems(List<IxbelioFormModel.InfoData.MattersFormBean> newItems, boolean hasMore) {
        // New items are added to the existing list in place, so items must be mutable; a null page
        // only updates hasMore.
        if (newItems != null)
            items.addAll(newItems);
        this.hasMore = hasMore;
        // A full refresh rebinds the old last position, formerly the footer, as a data row and
        // places the footer at the new end.
        notifyDataSetChanged();
    }

    public void setLoadingMore(boolean loadingMore){
        // Does not notify; the new flag appears the next time the footer is bound, for example
        // after appendItems.
        this.loadingMore = loadingMore;
    }

    public interface SelectListener{
        void onSelectItem(IxbelioFormModel.InfoData.MattersFormBean bean);
    }

    public List<IxbelioFormModel.InfoData.MattersFormBean> getItems() {
        return items;
    }
}
