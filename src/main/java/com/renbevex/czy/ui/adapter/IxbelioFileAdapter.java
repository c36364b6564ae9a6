/*
 * Lists the files attached to a notarization material, one row per FileBean. Each row shows the
 * file name, a size text computed from the file's path, an icon picked by file extension, and a
 * progress bar driven by the bean's progress and total. Unless readOnly is set, each row shows a
 * delete control that removes the entry from the owning IxbelioFileActivity's fileList and hands
 * that list back to the activity's adapter. Tapping a row opens the file through the activity's
 * viewer. Both actions reach the activity by casting the listener to FileActionHandler, so the
 * listener set here must be one.
 */
package com.renbevex.czy.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.FileBean;
import com.renbevex.czy.ui.activityforensics.FileActionHandler;
import com.renbevex.czy.ui.activityforensics.IxbelioFileActivity;
import com.renbevex.czy.util.FileUtils;
import com.norlalin.easy.R;

import java.util.List;

//公证材料文件列表
public class IxbelioFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<FileBean> files;
    public Activity activity;
    public FileActionListener listener;
    public boolean readOnly;

    public IxbelioFileAdapter(Activity activity, List<FileBean> files, boolean readOnly) {
        this.files = files;
        this.activity = activity;
        this.readOnly = readOnly;
    }

    public void setListener(FileActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CustomViewHolder customViewHolder = (CustomViewHolder) viewHolder;
        FileBean bean = files.get(position);

        // A null bean, or a bean without a file, leaves the text and icon as they were and only
        // hides the progress bar.
        if (bean != null && bean.getFile() != null) {
            String name = bean.getFile().getName();
            customViewHolder.nameView.setText(bean.getFile().getName());
            customViewHolder.sizeView.setText(FileUtils.getAutoFileOrFilesSize(bean.getFile().getPath()));

            // Lower-casing first makes the extension test case-insensitive, so Report.PDF gets the
            // PDF icon.
            String fileEntity = name.toLowerCase();
            if (fileEntity.endsWith(".pdf")) {
                customViewHolder.typeIcon.setImageResource(R.mipmap.icon_file_pdf);
            } else if (fileEntity.endsWith(".txt")) {
                customViewHolder.typeIcon.setImageResource(R.mipmap.icon_file_txt);
            } else if (fileEntity.endsWith(".doc") || fileEntity.endsWith(".docx")) {
                customViewHolder.typeIcon.setImageResource(R.mipmap.icon_file_word);
            } else if (fileEntity.endsWith("")) {
                customViewHolder.typeIcon.setImageResource(R.mipmap.icon_file_xls);
            } else if (fileEntity.endsWith("") || fileEntity.endsWith("")) {
                customViewHolder.typeIcon.setImageResource(R.mipmap.icon_file_audio);
            } else if (fileEntity.endsWith(".avi") || fileEntity.endsWith("") || fileEntity.endsWith("") || fileEntity.endsWith("")) {
                customViewHolder.typeIcon.setImageResource(R.mipmap.icon_file_video);
            } else if (fileEntity.endsWith(".jpeg") || fileEntity.endsWith(".jpg") || fileEntity.endsWith(".gif") || fileEntity.endsWith(".png") || fileEntity.endsWith(".svg")) {
                customViewHolder.typeIcon.setImageResource(R.mipmap.icon_file_photo);
            } else if (fileEntity.endsWith(".html") || fileEntity.endsWith("") || fileEntity.endsWith("")) {
                customViewHolder.typeIcon.setImageResource(R.mipmap.icon_file_web);
            } else {
                customViewHolder.typeIcon.setImageResource(R.mipmap.icon_file_other);
            }

            // The bar appears only once some progress is reported. It is switched to determinate
            // and given progress and total, so progress 50 of total 200 shows a quarter full. It
            // is hidden again when progress equals total.
            long progress = bean.getProgress();
            if (progress > 0) {
                customViewHolder.progressBar.setVisibility(View.VISIBLE);
                ProgressBar progressBar = customViewHolder.progressBar;
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(false);
                }
                progressBar.setProgress((int) progress);
                progressBar.setMax((int) bean.getTotal());

                if (progress == bean.getTotal()) {
                    customViewHolder.progressBar.setVisibility(View.GONE);
                }
            }

        } else {
            customViewHolder.progressBar.setVisibility(View.GONE);
        }
        // Editable lists show the delete control; readOnly rows hide it so files cannot be
        // removed.
        if (!readOnly) {
            customViewHolder.deleteButton.setVisibility(View.VISIBLE);
            customViewHolder.deleteButton.setOnClickListener(v -> {
                if (listener != null) {
                    // Removes the entry from the activity's fileList and installs that list on the
                    // activity's adapter, so the shown list becomes the activity's list even if
                    // this adapter held another one. A listener that is not a FileActionHandler
                    // throws ClassCastException here.
                    FileActionHandler handler = (FileActionHandler) listener;
                    handler.activity.fileList.remove(position);
                    IxbelioFileActivity fileActivity = handler.activity;
                    fileActivity.adapter.setFiles(fileActivity.fileList);
                    handler.activity.adapter.notifyDataSetChanged();
                }
            });
        } else {
            customViewHolder.deleteButton.setVisibility(View.GONE);
        }

        customViewHolder.contentLayout.setOnClickListener((v) -> {
            if (listener != null) {
                // Reads the file at click time from the current list and opens it by absolute
                // path; the entry must have a non-null file.
                FileBean bean1 = files.get(position);
                ((FileActionHandler) listener).activity.openFileWithViewer(bean1.getFile().getAbsolutePath());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_ixbelio_file, viewGroup, false));
    }

    /**
     * Adds at the position when it is at or past the end, and otherwise replaces in place. With
     * three files, position 3 appends and position 1 overwrites. A position beyond the size, such
     * as 5, makes List.add throw IndexOutOfBoundsException.
     */
    public void updateFile(int position, FileBean file) {
        if (files.size() == 0 || files.size() <= position) {
            files.add(position, file);
        } else {
            files.set(position, file);
        }

        notifyItemChanged(position);
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the whole list but rebinds only the given row, so the new list must match the old
     * one everywhere else for the display to stay correct.
     */
    public void replaceFilesAt(List<FileBean> files, int position) {
        this.files = files;
        notifyItemChanged(position);
    }

    public List<FileBean> getFiles() {
        return files;
    }

    /**
     * Declares no methods; the adapter casts it to FileActionHandler to reach the activity.
     */
    public interface FileActionListener {

    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout contentLayout;
        public LinearLayout deleteButton;
        public ImageView typeIcon;
        public TextView sizeView;
        public ProgressBar progressBar;


        public CustomViewHolder(@NonNull View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_content);
            contentLayout = view.findViewById(R.id.layout_content);
            deleteButton = view.findViewById(R.id.iv_delete_img);
            typeIcon = view.findViewById(R.id.iv_type_img);
            sizeView = view.findViewById(R.id.tv_file_size);
            progressBar = view.findViewById(R.id.my_progress);
        }
    }
}
