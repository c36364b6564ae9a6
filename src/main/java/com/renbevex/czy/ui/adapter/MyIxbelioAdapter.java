/*
 * Shows a paged list of matters for MyIxbelioActivity with a footer row for paging, and lets the
 * user either open matters or, in select mode, tick them. Each matter row routes taps to
 * OnMatterActionListener: matters awaiting authentication get the secondary action and all others
 * get the primary action. Ticking a row flips the checked flag stored on the matter and reports
 * the new total through activity.setSelectedCount. The footer text is driven by hasMore and
 * loading, which are set from outside through appendItems and setLoading, while noMoreData keeps
 * the end-of-list toast from repeating.
 */
package com.renbevex.czy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.IxbelioFormModel;
import com.renbevex.czy.ui.activitymy.MyIxbelioActivity;
import com.renbevex.czy.util.ToastUtil;
import com.norlalin.easy.R;

import java.util.ArrayList;
import java.util.List;

public class MyIxbelioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int typeItem = 0;
    public int typeFooter = 1;
    public int pageSize = 10;

    public List<IxbelioFormModel.InfoData.MattersFormBean> items;
    public boolean hasMore = true;
    /**
     * This flag is set after the end-of-list toast has been shown and cleared whenever more pages
     * exist, so the toast appears once each time the list ends.
     */
    public boolean noMoreData = false;
    public boolean selectMode;
    /**
     * A value of 2 makes rows show the user before the matter; any other value shows the matter
     * alone.
     */
    public int itemType;

    public boolean loading = false;
    public MyIxbelioActivity activity;
    public OnMatterActionListener listener;

    public MyIxbelioAdapter(MyIxbelioActivity activity, List<IxbelioFormModel.InfoData.MattersFormBean> items, int itemType, boolean selectMode, boolean hasMore) {
        this.items = items;
        this.itemType = itemType;
        this.activity = activity;
        this.selectMode = selectMode;
        this.hasMore = hasMore;
    }

    public void setListener(OnMatterActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        int viewType = -1;
        if (position == itemCount - 1)
            viewType = typeFooter;
        else
            viewType = typeItem;
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            final IxbelioFormModel.InfoData.MattersFormBean bean = items.get(position);

            if (itemType == 2) {
                // Both values are concatenated with no separator. Adding the empty string turns
                // the matter into text whatever its type.
                videoViewHolder.idText.setText(bean.getUser() + "" + bean.getMatter() + "");
            } else {
                videoViewHolder.idText.setText(bean.getMatter() + "");
            }

            // Select mode hides the status views and shows the check icon, while the primary
            // action stays on the auth text.
            if (selectMode) {
                videoViewHolder.statusText.setVisibility(View.GONE);
                videoViewHolder.statusIcon.setVisibility(View.GONE);
                videoViewHolder.checkBox.setVisibility(View.VISIBLE);
                videoViewHolder.authText.setText("");
                videoViewHolder.authText.setOnClickListener(p->{
                    // The listener is not null-checked in the auth text handlers, so setListener
                    // must run before rows can be tapped. The item is re-read at click time from
                    // the current list.
                    listener.onPrimaryAction(items.get(position), position);
                });
            } else {
                videoViewHolder.checkBox.setVisibility(View.GONE);
                    // Matters pending submission, and any status other than pending
                    // authentication, get the primary action. Only pending authentication gets the
                    // secondary one.
                    if ("待提交".equals(bean.getStatus())) {
                        videoViewHolder.statusText.setVisibility(View.GONE);
                        videoViewHolder.statusIcon.setVisibility(View.GONE);
                        videoViewHolder.authText.setText("");
                        videoViewHolder.authText.setOnClickListener(p->{
                            listener.onPrimaryAction(items.get(position), position);
                        });

                    } else if ("待认证".equals(bean.getStatus())) {
                        videoViewHolder.statusText.setVisibility(View.GONE);
                        videoViewHolder.statusIcon.setVisibility(View.GONE);
                        videoViewHolder.authText.setText("");

                        if ("待认证".equals(bean.getStatus())) {
                            videoViewHolder.authText.setOnClickListener(p->{
                                listener.onSecondaryAction(items.get(position), position);
                            });
                        }

                    } else {
                        videoViewHolder.statusText.setVisibility(View.GONE);
                        videoViewHolder.statusIcon.setVisibility(View.GONE);
                        videoViewHolder.authText.setText("");
                        videoViewHolder.authText.setOnClickListener(p->{
                            listener.onPrimaryAction(items.get(position), position);
                        });

                    }
                // Keeps the first 19 characters of the creation time. A value shorter than 19
                // characters makes substring throw StringIndexOutOfBoundsException.
                videoViewHolder.timeText.setText(bean.getCreate_time().substring(0, 19));

                // Opening a matter by tapping the row is wired up only outside select mode.
                videoViewHolder.contentLayout.setOnClickListener((v)->{
                            if (listener != null) {
                                listener.onPrimaryAction(items.get(position), position);
                            }
                        }
                );
            }

            // Flipping the flag on the bound matter and then rebinding all rows updates its icon.
            // The count sent to the activity is recomputed across the whole list, for example 3
            // for three ticked matters.
            videoViewHolder.checkBox.setOnClickListener((v)->{
                IxbelioFormModel.InfoData.MattersFormBean model = bean;
                model.setChecked(!model.isChecked());
                notifyDataSetChanged();

                activity.setSelectedCount(getCheckedCount());
            });

            if (bean.isChecked()) {
                videoViewHolder.checkBox.setImageResource(R.mipmap.icon_radio_select);
            } else {
                videoViewHolder.checkBox.setImageResource(R.mipmap.icon_radio_unselect);
            }
        } else if (getItemCount() < pageSize) {
            ((FooterViewHolder) viewHolder).footerText.setVisibility(View.GONE);
            ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
        } else {
            ((FooterViewHolder) viewHolder).footerText.setVisibility(View.VISIBLE);
            ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);

            // This branch is reached only when the list fills at least one page. For example, with
            // 9 matters the row count is 10, which is not under pageSize, so the footer is shown.
            if (hasMore) {
                noMoreData = false;
                // While a page is loading, the spinner and a loading message show. Otherwise the
                // spinner is hidden and the footer invites pulling up to load more.
                if (items.size() > 0) {
                    if (loading) {
                        ((FooterViewHolder) viewHolder).footerText.setText("正在加载更多...");
                    } else {
                        ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                        ((FooterViewHolder) viewHolder).footerText.setText("上拉加载更多...");
                    }
                }

            } else {
                if (items.size() > 0) {
                    // The toast shows only on the first footer bind after the list ends. Later
                    // rebinds find noMoreData set and only hide the footer.
                    if (!noMoreData) {
                        ToastUtil.showShort(activity, "没有更多数据了");
                    }
                    ((FooterViewHolder) viewHolder).footerText.setVisibility(View.GONE);
                    ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                    noMoreData = true;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == typeItem) {
            return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_proof_video, viewGroup, false));
        } else {
            return new FooterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_footer, viewGroup, false));
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Replaces the list with a new empty one and requests no refresh; the caller's original list
     * is left as it was.
     */
    public void clearItems() {
        items = new ArrayList<>();
    }

    public List<IxbelioFormModel.InfoData.MattersFormBean> getItems() {
        return items;
    }

    /**
     * Returns the value just stored, so callers can set and test it in one expression.
     */
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this.noMoreData;
    }

    /**
     * Adds a fetched page to the current list (ignoring null), records whether more pages exist,
     * and redraws all rows so the footer text updates.
     */
    public void appendItems(List<IxbelioFormModel.InfoData.MattersFormBean> items, boolean hasMore) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Counts the matters whose checked flag is set; an empty list gives 0.
     */
    public int getCheckedCount() {
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }

    public interface OnMatterActionListener {
        void onPrimaryAction(IxbelioFormModel.InfoData.MattersFormBean bean, int position);
        void onSecondaryAction(IxbelioFormModel.InfoData.MattersFormBean bean, int position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView idText;
        public TextView timeText;
        public TextView statusText;
        public LinearLayout contentLayout;
        public ImageView statusIcon;
        public TextView authText;
        public ImageView checkBox;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.tv_video_id);
            timeText = itemView.findViewById(R.id.tv_video_time);
            statusText = itemView.findViewById(R.id.tv_video_status);
            contentLayout = itemView.findViewById(R.id.layout_content);
            statusIcon = itemView.findViewById(R.id.iv_video_status);
            authText = itemView.findViewById(R.id.tv_authentication);
            checkBox = itemView.findViewById(R.id.iv_checkbox);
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
            footerText = view.findViewById(cn.obdavio.sdk.wiiauth.R.id.textView);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
