/*
 * Shows a paged list of strings with one extra footer row that reports loading progress.
 * appendItems adds each fetched page and records whether the source has more pages. Each rebind of
 * the footer picks its text from that flag. The footer is hidden while the list is shorter than a
 * page.
 */
package com.renbevex.czy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlalin.easy.R;

import java.util.ArrayList;
import java.util.List;

public class MyEvidenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view type ids for data rows and the footer. getItemViewType and
     * onCreateViewHolder both rely on them, so they must differ.
     */
    public int typeItem = 0;
    public int typeFooter = 1;
    public int pageSize = 10;

    public List<String> items;
    public boolean hasMore = true;
    public boolean loading = false;
    public Context context;

    public MyEvidenceAdapter(List<String> items, Context context,boolean hasMore){
        this.items = items;
        this.context = context;
        this.hasMore = hasMore;
    }
    public int getDataSize(){
        return this.items.size();
    }

    public boolean isLoading(){
        return loading;
    }

    /**
     * Replaces the list with a new empty one instead of clearing the old one, leaving the caller's
     * list untouched. No refresh is requested here.
     */
    public void clearItems(){
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The count is one more than the data size to make room for the footer, which always
        // occupies the last position.
        return items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        int viewType = -1;
        if(position == itemCount-1)
            viewType = typeFooter;
        else
            viewType = typeItem;
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Footer visibility compares the total row count with pageSize. For example, 8 strings
        // give 9 rows and the footer stays hidden, while 9 strings give 10 rows and it shows.
        if(viewHolder instanceof TextViewHolder){
            ((TextViewHolder) viewHolder).text.setText(items.get(i));
        }else if(getItemCount()<pageSize){
            ((FooterViewHolder)viewHolder).footerText.setVisibility(View.GONE);
            ((FooterViewHolder)viewHolder).progressBar.setVisibility(View.GONE);
        }else{
            ((FooterViewHolder)viewHolder).footerText.setVisibility(View.VISIBLE);
            ((FooterViewHolder)viewHolder).progressBar.setVisibility(View.VISIBLE);
            if(hasMore){
                // Binding the footer while more pages exist clears the loading flag that isLoading
                // reports.
                loading = false;
                if (items.size() > 0) {
                    ((FooterViewHolder)viewHolder).footerText.setText("正在加载更多...");
                }
            }else{
                // With no more pages, the spinner is hidden and only the end-of-list message
                // remains.
                if (items.size() > 0) {
                    ((FooterViewHolder)viewHolder).footerText.setText("没有更多数据了");
                    ((FooterViewHolder)viewHolder).progressBar.setVisibility(View.GONE);

                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if(i == typeItem){
            return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.stream_scribe_item,viewGroup,false));
        }else{
            return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_recyclerview_item_footer,viewGroup,false));
        }
    }

    /**
     * A null page is ignored but hasMore is still updated, so passing null with false just turns
     * the footer into the end-of-list message.
     */
    public void appendItems(List<String> items,boolean hasMore){
        if(items != null){
            this.items.addAll(items);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public class TextViewHolder extends RecyclerView.ViewHolder{
        public TextView text;

        public TextViewHolder(View view) {
            super(view);
            text = view.findViewById(butterknife.R.id.text);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * 显示"正在加载更多"等提示
         */
        public TextView footerText;

        /**
         * 加载loading...
         */
        public ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            footerText = view.findViewById(R.id.tv_footer);
            progressBar = view.findViewById(R.id.pb_footer_progressBar);
        }
    }



}
