/*
 * Keeps a list of URL strings in step with a column of single-line text boxes. Each box writes its
 * text into the list at its adapter position as the user types, so getUrls returns the current
 * input. Rows are added and removed only at the end, and deleteItem never goes below one row.
 */
package com.renbevex.czy.ui.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

//网页取证的网址列表，每行一个输入框；至少保留一行
public class WebForensicsAdapter extends RecyclerView.Adapter<WebForensicsAdapter.UrlViewHolder> {
    public Activity activity;
    public List<String> urls;

    public WebForensicsAdapter(Activity activity, List<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @NonNull
    @Override
    public UrlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EditText editText = new EditText(activity);
        editText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        editText.setHint("请输入取证网址");
        return new UrlViewHolder(editText);
    }

    @Override
    public void onBindViewHolder(@NonNull UrlViewHolder holder, int position) {
        // Setting the text triggers afterTextChanged, which writes the same string back into the
        // list at this row.
        holder.urlView.setText(urls.get(position));
    }

    //输入的网址，顺序与行一致
    public List<String> getUrls() {
        return urls;
    }

    public void addItem() {
        urls.add("");
        notifyItemInserted(urls.size() - 1);
    }

    //删除最后一行
    public void deleteItem() {
        if (urls.size() > 1) {
            urls.remove(urls.size() - 1);
            // After removal, the size equals the old last index. For example, 3 rows become 2, and
            // index 2 is reported as removed.
            notifyItemRemoved(urls.size());
        }
    }

    public class UrlViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        public EditText urlView;

        public UrlViewHolder(@NonNull EditText urlView) {
            super(urlView);
            this.urlView = urlView;
            urlView.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The position is NO_POSITION while a layout change is pending. Skipping the write
            // then keeps text out of the wrong slot.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                urls.set(position, s.toString());
            }
        }
    }
}
