/*
 * Repeats one title string in every row, with the row count taken from the matters list and zero
 * when that list is null. The class has only public fields and no constructor, so callers assign
 * matters, title and activity directly; activity must be set before RecyclerView creates rows
 * because inflation uses it.
 */
package com.renbevex.czy.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.IxbelioFormModel;
import com.norlalin.easy.R;

import java.util.List;

public class IxbelioFormTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<IxbelioFormModel.InfoData.MattersFormBean> matters;
    public Activity activity;
    public String title;

    @Override
    public int getItemCount() {
        return matters != null ? matters.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder customHolder = (CustomViewHolder)holder;
        // Position is ignored; every row shows the same title.
        customHolder.contentView.setText(title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_title_info, parent, false));
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder{

        public TextView contentView;
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
