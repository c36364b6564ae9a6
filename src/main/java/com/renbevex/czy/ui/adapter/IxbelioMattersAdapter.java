/*
 * Shows a tappable list of names drawn from whichever of three data lists is active, checked in a
 * fixed order: notarialBeans first, then matterForms, then applyInfos. getItemCount, binding and
 * the click handler all use that same order, so a non-null earlier list hides the later ones.
 * Clicks are forwarded to the MattersClickListener overload that matches the active list's element
 * type.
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

import com.renbevex.czy.entity.ApplyModel;
import com.renbevex.czy.entity.NotarialModel;
import com.renbevex.czy.entity.IxbelioFormModel;
import com.norlalin.easy.R;

import java.util.List;

public class IxbelioMattersAdapter extends RecyclerView.Adapter {

    public List<NotarialModel.InfoData.NotarialBean> notarialBeans;
    public List<IxbelioFormModel.InfoData.MattersFormBean> matterForms;
    public List<ApplyModel.InfoData> applyInfos;
    public MattersClickListener listener;

    /**
     * Starts in notarial mode with only notarialBeans set.
     */
    public IxbelioMattersAdapter(Activity activity, List<NotarialModel.InfoData.NotarialBean> notarialBeans) {
        this.notarialBeans = notarialBeans;
    }

    public void setListener(MattersClickListener listener){
        this.listener = listener;
    }

    /**
     * Takes effect on screen only while notarialBeans and matterForms are both null, since those
     * lists come first in the selection order.
     */
    public void setApplyInfos(List applyInfos){
        this.applyInfos = applyInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Picks the first non-null list; applyInfos is read without a null check, so at least one
        // list must be set before the adapter is attached.
        return notarialBeans != null ? notarialBeans.size() : matterForms != null ? matterForms.size() : applyInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((CustomViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    @NonNull
    public CustomViewHolder inflateHolder(@NonNull ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party_info,parent,false);
        return new CustomViewHolder(view);
    }

    /**
     * Fills only applyInfos, leaving notarialBeans null so that apply items are shown.
     */
    public IxbelioMattersAdapter(Activity activity, List<ApplyModel.InfoData> applyInfos, int mode) {
        this.applyInfos = applyInfos;
    }

    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        if(notarialBeans != null){
            NotarialModel.InfoData.NotarialBean bean = notarialBeans.get(position);
            holder.contentView.setText(bean.getGzsxName());
        }else if(matterForms != null){
            IxbelioFormModel.InfoData.MattersFormBean bean = matterForms.get(position);
            holder.contentView.setText(bean.getName());
        }else {
            ApplyModel.InfoData data = applyInfos.get(position);
            holder.contentView.setText(data.getName());
        }
        // The listener is read at click time, so setListener may be called after binding; the item
        // is looked up again by the bound position.
        holder.layoutView.setOnClickListener(view -> {
            if(listener != null){
                if(notarialBeans != null)
                    listener.onItemClick(notarialBeans.get(position),position);
                else if(matterForms != null)
                    listener.onItemClick(matterForms.get(position),position);
                else
                    listener.onItemClick(applyInfos.get(position),position);
            }
        });
    }

    /**
     * Setting this list, even to an empty one, takes precedence over any apply infos; passing null
     * falls back to matterForms or applyInfos.
     */
    public void setNotarialBeans(List<NotarialModel.InfoData.NotarialBean> notarialBeans) {
        this.notarialBeans = notarialBeans;
        notifyDataSetChanged();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout layoutView;
        public TextView contentView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            layoutView = itemView.findViewById(R.id.layout_content);
        }
    }

    /**
     * Three overloads, one per source list; an implementer receives calls only on the overload for
     * the list that is active when the row is tapped.
     */
    public interface MattersClickListener{
        void onItemClick(NotarialModel.InfoData.NotarialBean item, int position);
        void onItemClick(IxbelioFormModel.InfoData.MattersFormBean item, int position);
        void onItemClick(ApplyModel.InfoData item, int position);
    }
}
