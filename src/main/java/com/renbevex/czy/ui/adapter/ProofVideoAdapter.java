/*
 * Lists form matters from IxbelioFormModel, one item_proof_video row each, with an edit mode for
 * selecting rows. RecyclerView's generic onBindViewHolder casts the holder and forwards to the
 * typed overload, which sets the name, switches between the checkbox and the status views by
 * editMode, and wires the checkbox. Each checkbox tap flips the bean's checked flag, refreshes all
 * rows and passes the result of getCheckedCount to MyIxbelioActivity.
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

import com.renbevex.czy.entity.IxbelioFormModel;
import com.renbevex.czy.ui.activitymy.MyIxbelioActivity;
import com.renbevex.czy.util.LogUtil;
import com.norlalin.easy.R;

import java.util.List;

/**
 * @describe 公证表单
 */

public class ProofVideoAdapter extends RecyclerView.Adapter {

    /**
     * Backing list; getItemCount calls size without a null check, so it must be non-null whenever
     * RecyclerView asks for a count.
     */
    public List<IxbelioFormModel.InfoData.MattersFormBean> matters;
    public MyIxbelioActivity activity;
    public boolean editMode;
    /**
     * A value of 2 puts the user before the matter in the row name; any other value shows the
     * matter alone.
     */
    public int displayMode;

    @NonNull
    public CustomViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_proof_video, parent, false);
        return new CustomViewHolder(view);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public ImageView statusIconView;
        public TextView nameView;
        public TextView timeView;
        public TextView statusView;
        public TextView authenticationView;
        public ImageView checkboxView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_id);
            timeView = itemView.findViewById(R.id.tv_video_time);
            statusView = itemView.findViewById(R.id.tv_video_status);
            contentLayout = itemView.findViewById(R.id.layout_content);
            statusIconView = itemView.findViewById(R.id.iv_video_status);
            authenticationView = itemView.findViewById(R.id.tv_authentication);
            checkboxView = itemView.findViewById(R.id.iv_checkbox);
        }
    }

    @Override
    public int getItemCount() {
        return matters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder customViewHolder = (CustomViewHolder) holder;
        // The static type CustomViewHolder selects the typed overload below, so this is not a call
        // back into this method.
        onBindViewHolder(customViewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    /**
     * Counts beans whose checked flag is set, scanning the whole list; a null list counts as 0.
     */
    public int getCheckedCount() {
        int count = 0;
        if (matters != null) {
            for (int i = 0; i < matters.size(); i++) {
                if (matters.get(i).isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
        IxbelioFormModel.InfoData.MattersFormBean noteBook = matters.get(position);
        if (displayMode == 2) {
            holder.nameView.setText(noteBook.getUser() + "" + noteBook.getMatter() + "");
        } else {
            holder.nameView.setText(noteBook.getMatter() + "");
        }
        LogUtil.e(new StringBuilder("").append(noteBook.getStatus()).toString());

        // Edit mode hides both status views and shows the checkbox for selection.
        if (editMode) {
            holder.statusView.setVisibility(View.GONE);
            holder.statusIconView.setVisibility(View.GONE);
            holder.checkboxView.setVisibility(View.VISIBLE);
            holder.authenticationView.setText("");
            holder.authenticationView.setOnClickListener(v -> {
                IxbelioFormModel.InfoData.MattersFormBean bean = matters.get(position);
                throw null;
            });
        } else {
            holder.checkboxView.setVisibility(View.GONE);
            if ("".equals(noteBook.getStatus())) {
                holder.statusView.setVisibility(View.GONE);
                holder.statusIconView.setVisibility(View.GONE);
                holder.authenticationView.setText("");
                holder.authenticationView.setOnClickListener(v -> {
                    IxbelioFormModel.InfoData.MattersFormBean bean = matters.get(position);
                    throw null;
                });
            } else if ("".equals(noteBook.getStatus())) {
                holder.statusView.setVisibility(View.GONE);
                holder.statusIconView.setVisibility(View.GONE);
                holder.authenticationView.setText("");
                if ("".equals(noteBook.getStatus())) {
                    holder.authenticationView.setOnClickListener(v -> {
                        IxbelioFormModel.InfoData.MattersFormBean bean = matters.get(position);
                        throw null;
                    });
                }
            } else {
                holder.statusView.setVisibility(View.GONE);
                holder.statusIconView.setVisibility(View.GONE);
                holder.authenticationView.setText("");
                holder.authenticationView.setOnClickListener(v -> {
                    IxbelioFormModel.InfoData.MattersFormBean bean = matters.get(position);
                    throw null;
                });
            }
            // Shows the first 19 characters of create_time, so a shorter value makes substring
            // throw StringIndexOutOfBoundsException; only non-edit binds set the time.
            holder.timeView.setText(noteBook.getCreate_time().substring(0, 19));
            holder.contentLayout.setOnClickListener(v -> {
            });
        }

        // Set in every mode, though the checkbox is visible only in edit mode; a toggle redraws
        // all rows and reports the new count to the activity.
        holder.checkboxView.setOnClickListener(v -> {
            noteBook.setChecked(!noteBook.isChecked());
            notifyDataSetChanged();
            int count = getCheckedCount();
            activity.setSelectedCount(count);
        });

        // The icon is set from the stored flag on each bind, so a recycled holder shows this row's
        // state and not the previous one's.
        if (noteBook.isChecked()) {
            holder.checkboxView.setImageResource(R.mipmap.icon_radio_select);
        } else {
            holder.checkboxView.setImageResource(R.mipmap.icon_radio_unselect);
        }
    }
}
