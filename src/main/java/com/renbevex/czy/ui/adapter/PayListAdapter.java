/*
 * Binds a list of ApplyModel.InfoData to rows inflated from item_pay_list. RecyclerView gets each
 * row from onCreateViewHolder, which inflates through inflateViewHolder, and onBindViewHolder
 * hands only the position on to bindItem, which reads the entry at that position from infoList.
 * setInfoList swaps in a new list reference and redraws every row.
 */
package com.renbevex.czy.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.ApplyModel;
import com.norlalin.easy.R;

import java.util.List;

public class PayListAdapter extends RecyclerView.Adapter {

    /**
     * Current data; getItemCount reads its size with no null check, so it must never be null,
     * including after a call to setInfoList.
     */
    public List<ApplyModel.InfoData> infoList;

    public PayListAdapter(Activity activity, List<ApplyModel.InfoData> infoList) {
        this.infoList = infoList;
    }

    public interface OnSelectListener {

    }



    @NonNull
    public CustomViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        // Inflating with attachToRoot false leaves attaching the row to RecyclerView; the parent
        // is used only to build the row's layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_list, parent, false);
        return new CustomViewHolder(view);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView idView = itemView.findViewById(R.id.tv_video_id);
            TextView timeView = itemView.findViewById(R.id.tv_video_time);
            TextView statusView = itemView.findViewById(R.id.tv_video_status);
            LinearLayout contentLayout = itemView.findViewById(R.id.layout_content);
            ImageView statusIconView = itemView.findViewById(R.id.iv_video_status);
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder customViewHolder = (CustomViewHolder) holder;
        // Only the position is passed on; bindItem reads infoList directly rather than working
        // through the holder.
        bindItem(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    public void bindItem(int position) {
        // get throws IndexOutOfBoundsException if infoList shrank without a notify call before
        // this bind.
        final ApplyModel.InfoData noteBook = infoList.get(position);

    }

    public void setOnSelectListener(PayListAdapter.OnSelectListener onSelectListener) {
    }

    public void setInfoList(List<ApplyModel.InfoData> infoList) {
        this.infoList = infoList;
        // A full refresh is needed because the whole list reference changed and no per-item
        // difference is worked out.
        notifyDataSetChanged();
    }
}
