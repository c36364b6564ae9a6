/*
 * Lists proof records for deletion, showing each record's file name and forensics time, with a
 * check icon per row that appears only in select mode. Tapping a row passes its record and
 * position to the DeleteItemListener. Tapping the check icon flips that record's checked flag,
 * rebinds all rows, and reports the new checked total to the owning DeleteListActivity through
 * updateLeftTitle. The checked state is stored on the record objects themselves, so it survives
 * rebinds until setSelectMode clears it.
 */
package com.renbevex.czy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.activityproof.DeleteListActivity;
import com.norlalin.easy.R;

import java.util.List;

public class DeleteAdapter extends RecyclerView.Adapter {
    /**
     * The list handed to the constructor is held, not copied, so setItems and removeItem change
     * the caller's list as well.
     */
    public List<ProofListData.DataBean.ProofBean> items;
    public boolean selectMode;
    public DeleteItemListener listener;
    public DeleteListActivity activity;


    public DeleteAdapter(DeleteListActivity activity, List<ProofListData.DataBean.ProofBean> items, boolean selectMode) {
        this.items = items;
        this.selectMode = selectMode;
        this.activity = activity;

    }

    public void setListener(DeleteItemListener listener) {
        this.listener = listener;
    }

    public List<ProofListData.DataBean.ProofBean> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        onBindViewHolder((CustomViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup);
    }

    @NonNull
    public CustomViewHolder createHolder(@NonNull ViewGroup viewGroup) {
        // The row is inflated against the parent to get its layout params but is not attached,
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_delete, viewGroup, false);
        return new CustomViewHolder(itemView);
    }

    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int position) {
        ProofListData.DataBean.ProofBean info = items.get(position);
        customViewHolder.fileNameView.setText(info.getFile_name());
        // Appending to a StringBuilder turns the time into a String whatever its declared type; a
        // null reference would show as the text null.
        customViewHolder.timeView.setText(new StringBuilder().append(info.getForensics_time()).toString());

        if (selectMode) {
            customViewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.checkBox.setVisibility(View.GONE);
        }

        customViewHolder.itemLayout.setOnClickListener(v -> {
            if (listener != null) {
                ProofListData.DataBean.ProofBean bean = items.get(position);
                listener.onDeleteListener(bean, position);
            }
        });

        // Toggles the flag on the record bound here, then rebinds every row so this row's icon
        // swaps between the select and unselect images. Finally it pushes the fresh count: for
        // example, two of five records checked gives 2.
        customViewHolder.checkBox.setOnClickListener(v -> {
            ProofListData.DataBean.ProofBean model = info;
            model.setChecked(!model.isChecked());
            notifyDataSetChanged();
            activity.updateLeftTitle(getCheckedCount());
        });

        if (info.isChecked()) {
            customViewHolder.checkBox.setImageResource(R.mipmap.icon_radio_select);
        } else {
            customViewHolder.checkBox.setImageResource(R.mipmap.icon_radio_unselect);
        }
    }

    public void updateStatus(int position, String status) {
        items.get(position).setStatus(status);
        notifyDataSetChanged();
    }

    /**
     * List.remove(int) throws IndexOutOfBoundsException for a position outside 0 to size minus
     * one. notifyItemRemoved lets RecyclerView animate just that row away.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Empties the held list and copies the new entries into it. Passing the held list itself would
     * leave it empty, because clear runs before addAll.
     */
    public void setItems(List<ProofListData.DataBean.ProofBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Resets every record's checked flag so a new mode starts with nothing selected. Rows show the
     * new mode only when they are next bound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }
        }
    }

    public int getCheckedCount() {
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    public interface DeleteItemListener {
        void onDeleteListener(ProofListData.DataBean.ProofBean bean, int position);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView fileNameView;
        public TextView timeView;
        public ImageView checkBox;
        public LinearLayout itemLayout;


        public CustomViewHolder(@NonNull View view) {
            super(view);
            fileNameView = view.findViewById(R.id.tv_proof_name);
            timeView = view.findViewById(R.id.tv_proof_time);
            checkBox = view.findViewById(R.id.iv_checkbox);
            itemLayout = view.findViewById(R.id.layout_item);
        }
    }

}
