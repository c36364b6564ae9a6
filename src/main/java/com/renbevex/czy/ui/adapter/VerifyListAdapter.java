/*
 * Binds verify records to rows built in code: a vertical LinearLayout holding a name line and a
 * result line. setData swaps in a new list and redraws all rows. A click passes the record and its
 * current position to the listener set through setOnItemClickListener.
 */
package com.renbevex.czy.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.ApplyModel;

import java.util.List;

//校验记录：每行显示文件名和校验结果，点击打开该记录
public class VerifyListAdapter extends RecyclerView.Adapter<VerifyListAdapter.CustomViewHolder> {
    public Activity activity;
    public List<ApplyModel.InfoData> items;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ApplyModel.InfoData data, int position);
    }

    public VerifyListAdapter(Activity activity, List<ApplyModel.InfoData> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ApplyModel.InfoData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, such as after setData(null), shows as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 12dp to pixels for the screen density. For example, density 3 gives 36 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        return new CustomViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        ApplyModel.InfoData data = items.get(position);
        // Removes every occurrence of verify/ from the stored path. For example, verify/a.jpg
        // shows as a.jpg.
        holder.nameView.setText(data.getFile().replace("verify/", ""));
        // Only a true flag reads as success. Anything else, including null, shows 校验失败.
        holder.resultView.setText(Boolean.TRUE.equals(data.getIs_successed()) ? "校验成功" : "校验失败");
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than bind time, so it stays correct
                // after rows shift. Clicks do nothing until a listener is set.
                listener.onItemClick(data, holder.getAdapterPosition());
            }
        });
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView resultView;

        public CustomViewHolder(@NonNull LinearLayout row) {
            super(row);
            nameView = new TextView(row.getContext());
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            resultView = new TextView(row.getContext());
            row.addView(nameView);
            row.addView(resultView);
        }
    }
}
