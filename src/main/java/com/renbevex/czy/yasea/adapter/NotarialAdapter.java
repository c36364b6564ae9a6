/*
 * Shows a paged list of city entries in a RecyclerView, with a footer row after them that reports
 * paging state. The row count is the list size plus one, and the last position is bound as the
 * footer. Besides hasMore, the footer reads loadingMore, set through setLoadingMore, to choose
 * between a loading spinner and a pull-up hint. It also reads toastShown so that the end-of-data
 * toast appears once. Item rows use selectedPosition for their style and pass the clicked entry to
 * the registered listener, while updateCities appends a page and refreshes the rows.
 */
package com.renbevex.czy.yasea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.CityModel;
import com.renbevex.czy.util.ToastUtil;
import com.norlalin.easy.R;

import java.util.ArrayList;
import java.util.List;

public class NotarialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<CityModel.CityBean> cities;
    public Context context;

    public int itemType=0;
    public int footerType=1;
    public int pageSize = 10;
    /**
     * Has no default of its own: the constructor sets it, and each updateCities call overwrites
     * it.
     */
    public boolean hasMore;
    /**
     * Set after the end-of-data toast is shown and cleared when a footer bind sees hasMore again,
     * so the toast appears once for each run of binds without more data.
     */
    public boolean toastShown = false; // 是否已提示没有更多数据
    /**
     * Read only while binding the footer. Changing it through setLoadingMore does not rebind, so
     * the footer text changes on the next refresh.
     */
    public boolean loadingMore = false; // 加载更多
    public NotarialAdapter(Context context, List<CityModel.CityBean> cities, boolean hasMore) {
        this.context = context;
        this.cities = cities;
        this.hasMore = hasMore;  // 传入是否还有更多数据
    }


    // 点击事件监听器
    public interface OnItemClickListener {
        void onItemClick(CityModel.CityBean  cityBean, int position);
    }

    // 点击事件监听器
    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void clearCities() {
        // Swaps in a fresh empty list instead of clearing the old one, so the caller's original
        // list keeps its items. No refresh is triggered here, and later updateCities calls append
        // to the new list.
        cities = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Adds a footer slot: 12 entries give 13 rows with the footer at position 12, and a null
        // list gives no rows at all.
        return cities != null ? cities.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == getItemCount() - 1){
            return footerType;
        }
        return itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ItemViewHolder) {
            // 主要数据项的绑定
            (( ItemViewHolder) holder).bind();
        }else if (holder instanceof FooterViewHolder) {

            // Hides the footer contents below pageSize rows, counting the footer itself; e.g. 8
            // entries make 9 rows, and 9 < 10 hides them.
            if(getItemCount() < pageSize){
                ((FooterViewHolder) holder).hintText.setVisibility(View.GONE);
                ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
            }else{
                ((FooterViewHolder) holder).hintText.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                if (hasMore) {
                    toastShown = false; // reset the flag when hasMore becomes true

                    // 如果有数据则显示加载更多
                    if(cities.size() >0)
                    {
                        // While a load is running, the spinner stays visible beside the loading
                        // text. Otherwise the spinner is hidden and the pull-up hint is shown.
                        if (loadingMore) {
                            ((FooterViewHolder) holder).hintText.setText("正在加载更多...");
                        } else {
                            ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                            ((FooterViewHolder) holder).hintText.setText("上拉加载更多...");
                        }
                    }

                } else {
                    // 如果没有数据了则提示"没有更多数据了"
                    if (cities.size() > 0) {
                        // Each footer bind without more data hides the footer contents, but only
                        // the first such bind raises the toast, so repeated rebinds while
                        // scrolling do not repeat it.
                        if (!toastShown) {
                            ToastUtil.showShort(context, "没有更多数据了");
                        }
                        ((FooterViewHolder) holder).hintText.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);

                        toastShown = true; // set the flag when the toast is shown
                    }

                }
            }
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == itemType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_city_item, null));
        }else{
            return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_footer, null));

        }

    }


    /**
     * Starts at 0 by Java default, so the first entry is styled as selected until this changes.
     * setSelectedPosition alone does not redraw the rows.
     */
    public int selectedPosition;  // 保存选中的位置

    // 获取和设置选中项
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView cityText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.tv_city);

            // 点击事件监听器
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // Passes the entry object itself, looked up by the row's adapter position at
                    // the moment of the click.
                    itemClickListener.onItemClick(cities.get(getAdapterPosition()), getAdapterPosition());
                }
            });

        }

        public void bind () {

            cityText.setText(cities.get(getAdapterPosition()).getName());

            if (getAdapterPosition() == getSelectedPosition()) {
                cityText.setBackground(context.getDrawable(R.drawable.bg_city_selected));
                cityText.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                cityText.setBackground(context.getDrawable(R.drawable.bg_city_unselect));
                cityText.setTextColor(context.getResources().getColor(R.color.colorTextNormal));

            }
        }

    }

    public static class FooterViewHolder extends  RecyclerView.ViewHolder {
        public TextView hintText;
        public ProgressBar progressBar;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            hintText = itemView.findViewById(cn.obdavio.sdk.wiiauth.R.id.textView);
            progressBar = itemView.findViewById(R.id.progressBar);

        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void updateCities(List<CityModel.CityBean> newCities, boolean hasMore) {
        if (newCities != null) {
            // A null page only updates hasMore and refreshes. With hasMore false, the next footer
            // bind shows the toast once.
            this.cities.addAll(newCities);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

}
