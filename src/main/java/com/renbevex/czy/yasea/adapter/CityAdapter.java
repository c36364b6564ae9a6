/*
 * Feeds a RecyclerView with a list of city entries followed by one footer row that shows paging
 * status. getItemCount adds one slot to the list size, and getItemViewType marks the last slot as
 * the footer. onCreateViewHolder and onBindViewHolder then pick the holder and fill it by that
 * type. Item holders read the shared cities list and selectedPosition to draw each name in the
 * selected or normal style, and they forward clicks to the registered listener. updateCities
 * appends a page, stores the hasMore flag that the footer reads, and refreshes the rows.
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
import com.norlalin.easy.R;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so updateCities appends to the same list object the caller passed to the
     * constructor.
     */
    public List<CityModel.CityBean> cities;
    public Context context;

    /**
     * View type codes: onCreateViewHolder treats itemType as a city row and any other value as the
     * footer.
     */
    public int itemType=0;
    public int footerType=1;
    /**
     * Compared against getItemCount, which includes the footer slot, to decide whether the
     * footer's text and spinner are shown at all.
     */
    public int pageSize = 10;
    public boolean hasMore = true;
    public CityAdapter(Context context, List<CityModel.CityBean> cities, boolean hasMore) {
        this.context = context;
        this.cities = cities;
        this.hasMore = hasMore;  // 传入是否还有更多数据
    }

    // 点击事件监听器
    public interface OnCityClickListener {
        void onCityClick(String city_id, String city, int position);
    }

    // 点击事件监听器
    public OnCityClickListener cityClickListener;

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.cityClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; e.g. 9 cities give 10 rows with the footer at position 9.
        // A null list gives 0, so not even the footer is drawn.
        return cities != null ? cities.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer, so an empty list yields a single row at position
        // 0 that is the footer.
        if(position == getItemCount() - 1){
            return footerType;
        }
        return itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The footer contents stay hidden while there are fewer than pageSize rows: 8 cities make
        // 9 rows, and 9 < 10 hides them. With 9 cities there are 10 rows and they show. When
        // shown, hasMore picks the loading text, or the no-more text with the spinner hidden.
        if (holder instanceof ItemViewHolder) {
            // 主要数据项的绑定
            (( ItemViewHolder) holder).bind();
        }else if (holder instanceof FooterViewHolder) {
            // 脚布局的文本展示

            if(getItemCount() < pageSize){
                ((FooterViewHolder) holder).hintText.setVisibility(View.GONE);
                ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
            }else{
                ((FooterViewHolder) holder).hintText.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                if (hasMore) {
                    // 如果有数据则显示加载更多
                    if(cities.size() >0)
                    {
                        ((FooterViewHolder) holder).hintText.setText("正在加载更多...");
                    }

                } else {
                    // 如果没有数据了则显示"没有更多数据了"
                    if(cities.size() >0)
                    {
                        ((FooterViewHolder) holder).hintText.setText("没有更多数据了");
                        ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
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
     * Starts at 0 by Java default, so the first city is drawn as selected until this changes.
     * Setting it does not redraw anything; rows restyle only when they are rebound.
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
                if (cityClickListener != null) {
                    // Looks the entry up by the row's adapter position at click time, so the id,
                    // name and position all refer to the row that was tapped.
                    cityClickListener.onCityClick(cities.get(getAdapterPosition()).getId(),cities.get(getAdapterPosition()).getName(), getAdapterPosition());
                }
            });

        }

        public void bind () {

            // Compares this row's adapter position with selectedPosition to choose between the
            // selected background with white text and the normal background with the normal text
            // color.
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

    // 更新数据并通知UI更新
    public void updateCities(List<CityModel.CityBean> newCities, boolean hasMore) {
        if (newCities != null) {
            // A null page leaves the list untouched but still updates hasMore and refreshes, which
            // can switch the footer to its no-more text.
            this.cities.addAll(newCities);
        }
        this.hasMore = hasMore;
        // Rebinds the rows, which also re-applies the selection style and the footer state.
        notifyDataSetChanged();  // 通知数据更新
    }

}
