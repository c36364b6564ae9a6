/*
 * Shows a list of PartyInfoBean entries in a RecyclerView, one item_party_info row per bean, with
 * a swipe-revealed delete action and a tap callback. The adapter keeps the caller's list itself
 * rather than a copy, so a delete-button tap or removeBean changes that same list, which getBeans
 * hands back. RecyclerView calls onCreateViewHolder and the generic onBindViewHolder; the latter
 * casts the holder and forwards to the typed overload, where the text and both click handlers are
 * set up on every bind.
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

import com.renbevex.czy.entity.PartyInfoBean;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.widget.SwipeMenuLayout;
import com.norlalin.easy.R;

import java.util.List;

public class PartyInfoAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, stored by reference from the constructor; every count, lookup and edit goes
     * through it, so it must not be null when RecyclerView asks for a count.
     */
    public List<PartyInfoBean> beans;

    /**
     * Callback for a tap on a row's content area; it receives the bean and the adapter position as
     * they are at tap time, not at bind time.
     */
    public interface OnItemClickListener {
        public void onItemClick(PartyInfoBean noteBook, int position);
    }

    public OnItemClickListener listener;
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public PartyInfoAdapter(Activity activity, List<PartyInfoBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PartyInfoAdapter.CustomViewHolder customViewHolder = (PartyInfoAdapter.CustomViewHolder) holder;
        // The cast gives the argument the static type CustomViewHolder, so Java picks the typed
        // overload below instead of calling this method again.
        onBindViewHolder(customViewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    @NonNull
    public CustomViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party_info, parent, false);
        return new CustomViewHolder(view);
    }

    public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
        final PartyInfoBean bean = beans.get(position);
        // The display name prefers getDsrName and falls back to getName only when the former is
        // empty according to StringUtils.isEmpty.
        if (StringUtils.isEmpty(bean.getDsrName())) {
            holder.nameView.setText(bean.getName());
        } else {
            holder.nameView.setText(bean.getDsrName());
        }
        // The swipe menu is closed before the row is removed, so the view is back in its closed
        // state when RecyclerView later reuses it for another bean.
        holder.deleteView.setOnClickListener(v -> {
            ((SwipeMenuLayout) holder.itemView).closeMenu();
            // the bound position goes stale once earlier items were removed
            int currentPosition = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an adapter item, for instance
            // while its removal is still pending in layout, so a repeated tap does nothing.
            if (currentPosition == RecyclerView.NO_POSITION) {
                return;
            }
            beans.remove(currentPosition);
            // notifyItemRemoved lets only this row animate out and shifts the rest, unlike the
            // full refresh done by addBean, updateBean and removeBean.
            notifyItemRemoved(currentPosition);
        });
        holder.contentLayout.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            // The position is read at tap time, as in the delete handler; with no listener set or
            // an unbound holder the tap is dropped.
            if (listener != null && currentPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(beans.get(currentPosition), currentPosition);
            }
        });
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public TextView nameView;
        public TextView deleteView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_party_name);
            deleteView = itemView.findViewById(R.id.tv_delete);
            contentLayout = itemView.findViewById(R.id.layout_content);
        }
    }

    public void addBean(PartyInfoBean bean) {
        beans.add(bean);
        notifyDataSetChanged();
    }

    /**
     * addBean, updateBean and removeBean all redraw the whole list; updateBean and removeBean
     * throw IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    public void updateBean(PartyInfoBean bean, int position) {
        beans.set(position, bean);
        notifyDataSetChanged();
    }

    public void removeBean(int position) {
        beans.remove(position);
        notifyDataSetChanged();
    }

    public List<PartyInfoBean> getBeans() {
        return beans;
    }
}
