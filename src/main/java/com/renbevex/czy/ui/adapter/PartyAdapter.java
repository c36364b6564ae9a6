/*
 * Displays up to three party names as tappable rows and reports a tap through PartyClickListener
 * with the party and its position. The list is held by reference and replaced through setParties,
 * which refreshes all rows.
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
import com.norlalin.easy.R;

import java.util.List;

public class PartyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PartyInfoBean> parties;
    public PartyClickListener listener;

    public PartyAdapter(Activity activity, List<PartyInfoBean> parties, boolean selectMode) {
        this.parties = parties;
    }

    public void setListener(PartyClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: five parties show three rows, two parties show two.
        return parties.size() < 3 ? parties.size() : 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the list is null or empty; with a positive row count the list is
        // non-empty.
        if(parties != null && parties.size() > 0){
            final PartyInfoBean party = parties.get(position);
            ((CustomViewHolder)holder).nameView.setText(party.getDsrName());
            ((CustomViewHolder)holder).layoutView.setOnClickListener(view -> {
                // The listener is read at click time, so it must be set through setListener before
                // the user taps a row.
                listener.onPartyClick(party,position);
            });
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party,parent,false));
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout layoutView;
        public TextView nameView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_party_name);
            layoutView = itemView.findViewById(R.id.layout_party_name);
        }
    }

    public void setParties(List<PartyInfoBean> parties) {
        this.parties = parties;
        notifyDataSetChanged();
    }

    public interface PartyClickListener{
        void onPartyClick(PartyInfoBean infoBean, int position);
    }
}
