/*
 * Renders a list of form fields as RecyclerView rows. Each row is inflated from one layout holding
 * a title and four alternative widgets (date text, single-line input, multi-line textarea, select
 * text), and binding shows only the one that matches the field's type string. In editable mode,
 * user input flows back into the field beans: text watchers copy typed text, the date picker
 * writes a zero-padded year-month-day string, and the select dialog writes the chosen option's
 * data value. The caller then reads the results through getItems or its own list reference. In
 * read-only mode the same widgets are shown disabled with the stored content, and bindSelect
 * attaches no click listener.
 */
package com.renbevex.czy.ui.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.IxbelioFormBean;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.StringUtils;
import com.norlalin.easy.R;

import java.util.Calendar;
import java.util.List;

public class IxbelioFormAdapter extends RecyclerView.Adapter {

    /**
     * Assigned by reference in the constructor; bound rows mutate the content of these same beans
     * as the user edits.
     */
    public List<IxbelioFormBean> items;
    public Activity activity;
    /**
     * Fixed at construction; selects which branch of onBindViewHolder runs for every row.
     */
    public boolean readOnly;

    public IxbelioFormAdapter(Activity activity, List<IxbelioFormBean> items, boolean readOnly) {
        this.items = items;
        this.activity = activity;
        this.readOnly = readOnly;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this overload; the cast holds because onCreateViewHolder only returns
        // CustomViewHolder, and it forwards to the typed overload below.
        onBindViewHolder((CustomViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    @NonNull
    public CustomViewHolder inflateHolder(@NonNull ViewGroup parent){
        // attachToRoot is false so RecyclerView, not the inflater, adds the row to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_add,parent,false);
        return new CustomViewHolder(view);
    }

    /**
     * Dispatches on bean.getType(): "date", "select" and "textarea" get their own widgets, and any
     * other value, including null, falls to the single-line input. Every branch sets the
     * visibility of all four widgets, directly or through bindSelect, because holders are reused
     * across rows of different types.
     */
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        final IxbelioFormBean bean = items.get(position);
        holder.nameView.setText(bean.getTitle());
        if(readOnly){
            if("date".equals(bean.getType())){
                holder.dateView.setVisibility(View.VISIBLE);
                holder.inputView.setVisibility(View.GONE);
                holder.textareaView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
                holder.dateView.setEnabled(false);
                holder.dateView.setText(bean.getContent());
                holder.dateView.setTextColor(activity.getResources().getColor(R.color.colorDialogTextMessage));
            }else if("select".equals(bean.getType())){
                holder.selectView.setEnabled(false);
                bindSelect(holder,bean,position);
            }else if("textarea".equals(bean.getType())){
                holder.textareaView.setEnabled(false);
                holder.textareaView.setText(bean.getContent());
                holder.textareaView.setHint("");
                holder.dateView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
                holder.textareaView.setVisibility(View.VISIBLE);
                holder.inputView.setVisibility(View.GONE);
            }else{
                holder.dateView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
                holder.textareaView.setVisibility(View.GONE);
                holder.inputView.setEnabled(false);
                // Read-only plain fields with empty content are hidden rather than shown as a
                // blank disabled box.
                if(!StringUtils.isEmpty(bean.getContent())){
                    holder.inputView.setText(bean.getContent());
                    holder.inputView.setVisibility(View.VISIBLE);
                }else{
                    holder.inputView.setVisibility(View.GONE);
                }
            }
        }else{
            holder.inputView.setEnabled(true);
            if("date".equals(bean.getType())){
                // Only a non-empty stored date replaces the view's text and switches it to the
                // message color.
                if(!StringUtils.isEmpty(bean.getContent())){
                    holder.dateView.setText(bean.getContent());
                    holder.dateView.setTextColor(activity.getResources().getColor(R.color.colorDialogTextMessage));
                }
                holder.dateView.setVisibility(View.VISIBLE);
                holder.inputView.setVisibility(View.GONE);
                holder.textareaView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
                // position is captured at bind time and tells showDatePicker which bean receives
                // the picked date.
                holder.dateView.setOnClickListener(view -> showDatePicker(position,holder.dateView));
            }else if("select".equals(bean.getType())){
                bindSelect(holder,bean,position);
            }else if("textarea".equals(bean.getType())){
                // A recycled holder still carries the watcher of the row it showed before.
                holder.textareaView.removeTextChangedListener(holder.textareaWatcher);
                holder.textareaView.setText(bean.getContent());
                holder.dateView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
                holder.textareaView.setVisibility(View.VISIBLE);
                holder.inputView.setVisibility(View.GONE);
                // The placeholder is shown only in editable mode; read-only textareas clear the
                // hint.
                holder.textareaView.setHint(!StringUtils.isEmpty(bean.getPlaceholder()) ? bean.getPlaceholder() : "");
                // The watcher closes over this row's bean, so every edit is written straight into
                // that item; it is stored on the holder so the next bind can detach it.
                holder.textareaWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        bean.setContent(s.toString());
                    }
                };
                holder.textareaView.addTextChangedListener(holder.textareaWatcher);
            }else{
                // Detached before setText so resetting the text for this row does not fire the old
                // watcher and overwrite the bean it was bound to.
                holder.inputView.removeTextChangedListener(holder.inputWatcher);
                holder.inputView.setText(bean.getContent());
                holder.dateView.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.GONE);
                holder.textareaView.setVisibility(View.GONE);
                holder.inputView.setVisibility(View.VISIBLE);
                holder.inputWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        bean.setContent(s.toString());
                    }
                };
                holder.inputView.addTextChangedListener(holder.inputWatcher);
            }
        }
    }

    /**
     * Shows the select widget, builds the option name array from bean.getData(), and finds the
     * option whose data value equals the stored content. For options A with data "1" and B with
     * data "2" and content "2", the names become {A, B}, index 1 is preselected and the view shows
     * B. With no match the index stays 0, so the dialog opens with the first option checked. In
     * read-only mode it returns after display, without attaching a click listener.
     */
    public final void bindSelect(CustomViewHolder holder, IxbelioFormBean bean, int position) {
        holder.dateView.setVisibility(View.GONE);
        holder.inputView.setVisibility(View.GONE);
        holder.textareaView.setVisibility(View.GONE);
        holder.selectView.setVisibility(View.VISIBLE);
        List<IxbelioFormBean.InfoData> data = bean.getData();
        // Each row keeps its own option names and selection for its dialog.
        String[] itemNames = new String[data == null ? 0 : data.size()];
        // A one-element array so the dialog lambda, which needs effectively final captures, can
        // update the selection after each pick and reopen on it.
        int[] selectedIndex = {0};
        if(data != null && data.size() > 0){
            for (int i = 0; i <data.size(); i++) {
                itemNames[i] = data.get(i).getName();
                // equals is called on each option's getData(), so every option must carry a
                // non-null data value.
                if(data.get(i).getData().equals(bean.getContent())){
                    selectedIndex[0] = i;
                    // Matching an empty content still records the index but leaves the view's text
                    // unchanged.
                    if(!StringUtils.isEmpty(bean.getContent())){
                        holder.selectView.setText(data.get(i).getName());
                        holder.selectView.setTextColor(activity.getResources().getColor(R.color.colorDialogTextMessage));
                    }
                }
            }
        }
        if(readOnly){
            return;
        }
        holder.selectView.setOnClickListener(view -> {
            final android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light_Dialog));
            // Picking an option updates the view, stores the option's data value (not its name) in
            // the bean at position, remembers the index for the next open, and closes the dialog.
            alertBuilder.setSingleChoiceItems(itemNames, selectedIndex[0], (dialog, which) -> {
                holder.selectView.setText(itemNames[which]);
                holder.selectView.setTextColor(activity.getResources().getColor(R.color.colorDialogTextMessage));
                items.get(position).setContent(data.get(which).getData());
                selectedIndex[0] = which;
                LogUtil.e(""+data.get(which).getData());
                dialog.dismiss();});
            alertBuilder.show();
        });
    }

    public List<IxbelioFormBean> getItems() {
        return items;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder{

        public EditText inputView;
        public EditText textareaView;
        public TextWatcher inputWatcher;
        public TextWatcher textareaWatcher;
        public TextView dateView;
        public TextView nameView;
        public TextView selectView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            nameView = itemView.findViewById(R.id.tv_name);
            inputView = itemView.findViewById(R.id.et_name);
            textareaView = itemView.findViewById(R.id.et_textarea);
            selectView = itemView.findViewById(R.id.select_layout);
        }
    }

    /**
     * Opens a date dialog set to the current date from Calendar.getInstance(), not to any value
     * already stored. On confirm, the 0-based month is shifted by one and both month and day are
     * padded to two digits, so month 0 and day 7 give year-01-07. The string goes to both the
     * passed TextView and the bean at position.
     */
    public void showDatePicker(final int position, final TextView nameView) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, (view2, year, month, dayOfMonth) -> {
            // 用户选择日期后更新 UI 或进行其他操作
            // year: 选择的年份
            // month: 选择的月份（从 0 开始，0 表示一月，1 表示二月，以此类推）
            // dayOfMonth: 选择的日期
            String mon = (month + 1) + "";
            if (mon.length() == 1) {
                mon = "0" + mon;
            }
            String day1 = dayOfMonth + "";
            if (day1.length() == 1) {
                day1 = "0" + day1;
            }
            nameView.setText(year + "-" + mon + "-" + day1);
            items.get(position).setContent(year + "-" + mon + "-" + day1);
            nameView.setTextColor(activity.getResources().getColor(R.color.colorDialogTextMessage));
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
