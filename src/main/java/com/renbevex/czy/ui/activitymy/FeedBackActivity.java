/*
 * Collects a feedback text and photos, and offers a tap-to-dial support number. Picked photos
 * arrive through onPickReturn, are compressed into a per-user folder and appended to photoFiles.
 * ImageGridAdapter holds that same list object, so a notifyDataSetChanged after each add or delete
 * redraws the grid with one tile per photo plus a trailing add tile. The add tile stays until
 * eight photos are present. The commit button checks only that the question text is not empty
 * before showing a toast.
 */
package com.renbevex.czy.ui.activitymy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.renbevex.czy.util.BitmapUtil;
import com.renbevex.czy.util.IPickPhotoListener;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.ToastUtil;
import com.norlalin.easy.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//意见反馈
public class FeedBackActivity extends Activity implements View.OnClickListener ,IPickPhotoListener {

    public GridView imageGrid;
    public EditText questionEdit;
    public Button commitButton;
    public TextView phoneText;
    /**
     * Shared by reference with ImageGridAdapter.files, so adds here and removals in the adapter's
     * delete handler both act on this one list.
     */
    public List<File> photoFiles = new ArrayList<>();
    public ImageGridAdapter imageAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "4000000000"));
        this.startActivity(intent);
    }

    public void initViews() {
        NavBar naviBar = new NavBar(this);
        naviBar.hideRight();
        naviBar.setTitle("意见反馈");

        phoneText = findViewById(R.id.tv_phone);

        questionEdit = findViewById(R.id.edit_question);
        imageGrid = findViewById(R.id.gv_feedback);
        EditText et_name = findViewById(R.id.edit_name);
        EditText et_tel = findViewById(R.id.edit_tel);
        EditText et_email = findViewById(R.id.edit_email);
        commitButton = findViewById(R.id.btn_commit_feedback);
        commitButton.setOnClickListener(this);
        // The adapter receives photoFiles itself, not a copy, which is why onPickReturn can update
        // the grid just by adding to the list and notifying.
        imageAdapter = new ImageGridAdapter(photoFiles,this);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开拨号界面，不需要权限
                callPhone();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_commit_feedback:
                // TextUtils.isEmpty treats only a zero-length string as empty, so text made only
                // of spaces passes this check and reaches the success branch.
                if(TextUtils.isEmpty(questionEdit.getText().toString())){
                    ToastUtil.showShort(this,"反馈意见不能为空");
                } else{
                    // The 200 ms pause runs on the calling thread before the success toast
                    // appears.
                    SystemClock.sleep(200L);
                    ToastUtil.showShort(this,"提交成功");
                }
                break;
        }
    }

    @Override
    public void onPickReturn(Uri imageURI, Bitmap bitmap, File file, String filePath) {
        LogUtil.d("path: "+filePath);
        LogUtil.d("name: "+file.getName());
        LogUtil.d("path: "+file.getParent());
        // The compressed copy is written under external storage, then app name, username and the
        // otherFile string, and keeps the picked file's name. The list then holds this new file,
        // not the picked one.
        File newFile = BitmapUtil.compressByQuality(Environment.getExternalStorageDirectory().toString()
                + "/" + this.getString(net.ossrs.yasea.R.string.app_name) + "/" + PreferenceUtils.getUsername(this) + "/"+this.getString(R.string.otherFile)+"/",
                file.getName(),bitmap,100,500);
        photoFiles.add(newFile);
        imageAdapter.notifyDataSetChanged();
    }

    public class ImageGridAdapter extends BaseAdapter{
        public Context context;
        public LayoutInflater inflater;
        public List<File> files;
        /**
         * Cap on the number of grid tiles, counting the add tile.
         */
        public int maxCount = 9;
        public ImageGridAdapter(List<File> files, Context context){
            this.files = files;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // One tile per photo plus the add tile, and a null list yields just the add tile.
            // Example: 7 photos give count 8 with the add tile last. 8 photos give count 9, which
            // reaches maxCount, so 8 tiles are returned and the add tile disappears.
            int count = files==null? 1:(files.size()+1);
            if(count>=maxCount)
                return files.size();
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when convertView is null, and its holder is kept in the
            // view's tag so recycled views skip the findViewById lookups.
            GridViewHolder holder=null;
            if(convertView==null){
                convertView=inflater.inflate(R.layout.layout_feedback_grid,parent,false);
                holder=new GridViewHolder(convertView);
                convertView.setTag(holder);
            }
            else{
                holder=(GridViewHolder) convertView.getTag();
            }

            // Positions past the last photo are the add tile. Because getCount adds at most one
            // extra tile, this branch covers only the last tile, and only when it is shown.
            if(files==null||position>=files.size()){
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this.context).load(Integer.valueOf(R.mipmap.icon_add));
                drawableRequestBuilder.apply(new RequestOptions()
                        .centerCrop()
                        .priority(Priority.HIGH));
                drawableRequestBuilder.into(holder.imageView);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The delete button must be hidden explicitly, because a recycled view may come
                // from a photo tile where it was visible.
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                File file = files.get(position);
                RequestBuilder<Drawable> fileRequestBuilder = Glide.with(this.context).asDrawable();
                fileRequestBuilder.load(file);
                fileRequestBuilder.apply(new RequestOptions().priority(Priority.HIGH));
                fileRequestBuilder.into(holder.imageView);
                holder.deleteButton.setVisibility(View.VISIBLE);
                // The listener is rebound on every getView, so a recycled view deletes the file at
                // its current position and not at a stale one.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(file.exists()){
                            // The file is removed from disk and from the shared list.
                            // notifyDataSetChanged then rebinds all tiles, which refreshes the
                            // positions captured by later tiles' listeners.
                            file.delete();
                        }
                        files.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches the two child views of one grid tile so that getView does not look them up again.
         */
        public class GridViewHolder{
            public final Button deleteButton;
            public final ImageView imageView;

            public GridViewHolder(View view){
                imageView=view.findViewById(R.id.iv_image);
                deleteButton=view.findViewById(R.id.bt_del);
            }
        }

    }
}
