/*
 * Shows one row per attachment form entry with its name. When showFiles is false, the row also
 * shows a comma-joined list of the names of the files attached to that entry. updateData swaps in
 * a new entry list and mode and redraws everything. Tapping the file-name area of a row forwards
 * that entry and its position to the OnFileClickListener.
 */
package com.renbevex.czy.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.EnclosureFormModel;
import com.renbevex.czy.entity.FileBean;
import com.norlalin.easy.R;

import java.util.List;

//多个文件
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<EnclosureFormModel.InfoData> items;
    public boolean showFiles;
    public Activity activity;
    public OnFileClickListener listener;

    public FileListAdapter(Activity activity, List<EnclosureFormModel.InfoData> items, boolean showFiles) {
        this.items = items;
        this.showFiles = showFiles;
        this.activity = activity;
    }

    public void setListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (items != null && items.size() > 0) {
            EnclosureFormModel.InfoData bean = items.get(position);
            CustomViewHolder customViewHolder = (CustomViewHolder) viewHolder;
            customViewHolder.nameView.setText(bean.getName());

            if (showFiles) {
                // Both branches clear the file-name text first, so a recycled row never shows
                // names left over from another entry.
                customViewHolder.fileNameView.setText("");
            } else {
                customViewHolder.fileNameView.setText("");
                if (bean.getFile() != null && bean.getFile().size() > 0) {
                    List<FileBean> files = bean.getFile();
                    String name = "";
                    // Joins names with commas and skips null entries. The comma is left off only
                    // after the last index, so files A, B and C give "A,B,C", while A, B and a
                    // null third entry give "A,B," with a trailing comma.
                    for (int i = 0; i < files.size(); i++) {
                        if (files.get(i) != null && files.get(i).getFile() != null) {
                            if (i == files.size() - 1) {
                                name = name + files.get(i).getFile().getName();
                            } else {
                                name = name + files.get(i).getFile().getName() + ",";
                            }
                        }
                    }

                    customViewHolder.fileNameView.setText(name);
                    // The text color is applied only when the entry has at least one file.
                    customViewHolder.fileNameView.setTextColor(activity.getResources().getColor(R.color.colorDialogTextMessage));
                }
            }

            // The listener is called without a null check, so setListener must be called before
            // any row can be tapped.
            customViewHolder.fileNameLayout.setOnClickListener((v) -> {
                listener.onFileClick(bean, position);
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CustomViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file, viewGroup, false));
    }

    /**
     * Replaces the list reference rather than copying it, and refreshes all rows because both the
     * data and the display mode may change.
     */
    public void updateData(List<EnclosureFormModel.InfoData> items, boolean showFiles) {
        this.items = items;
        this.showFiles = showFiles;
        notifyDataSetChanged();
    }

    public interface OnFileClickListener {
        void onFileClick(EnclosureFormModel.InfoData bean, int position);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout fileNameLayout;
        public TextView fileNameView;

        public CustomViewHolder(@NonNull View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            fileNameLayout = view.findViewById(R.id.ll_file_name);
            fileNameView = view.findViewById(R.id.tv_file_name);

        }
    }
}
