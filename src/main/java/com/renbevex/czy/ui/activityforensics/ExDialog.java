/*
 * Shows a browsable list of a directory's entries, starting at the path in the launching intent's
 * data, and lets the user open folders or confirm a file. onCreate reads the title, the parent
 * flag and the start path from the intent. load_file then turns the directory listing into row
 * maps with title, info (full path) and img keys, sorted by FileComparator. FileAdapter draws rows
 * from the shared fileList field, and onListItemClick uses the same list and the img key to choose
 * between opening a folder and picking a file. currentPath and fileList must be updated together
 * before a new adapter is set.
 */
package com.renbevex.czy.ui.activityforensics;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.renbevex.czy.util.CustomDialog;
import com.renbevex.czy.util.LogUtil;
import com.norlalin.easy.R;

import app.forensics.EmptyDialogClickListener;
import app.forensics.PathResultClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public class ExDialog extends ListActivity {

	/**
	 * Default root path with a trailing slash; onCreate replaces it with the intent data's path
	 * before anything is listed.
	 */
	public String currentPath = Environment.getExternalStorageDirectory().toString() + "/";
	/**
	 * Rows for the current directory; positions here match list positions, including the back row
	 * at position 0 when it is present.
	 */
	public List<Map<String, Object>> fileList;
	public TextView titleView;
	/**
	 * When true, tapping a file does nothing, so only folders can be navigated; read from the
	 * parent extra.
	 */
	public boolean parentOnly;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_file_ex);

		new CustomDialog.Builder(this);
		Intent intent = getIntent();
		// Needs extras with title and parent keys and a data URI; if the extras bundle or the data
		// is null, these calls throw a NullPointerException.
		Bundle bundle = intent.getExtras();
		String title = bundle.getString("title");
		parentOnly = bundle.getBoolean("parent");
		currentPath = intent.getData().getPath();
		this.setTitle(title);
		// The rows must be loaded before the adapter is set, because the adapter reads the
		// fileList field whenever the list view asks for rows.
		fileList = load_file();
		FileAdapter adapter = new FileAdapter(this);
		this.setListAdapter(adapter);
		titleView =  findViewById(R.id.tv_title_ex);
		titleView.setText(title);

	}

	//获取要显示的文件信息（列表形式）
	public final List<Map<String, Object>> load_file(){
		List<Map<String, Object>> list = new ArrayList<>();
		// This local list shadows the field and only holds the File objects for sorting, while
		// list receives the row maps that the caller stores in the field.
		List<File> fileList = new ArrayList<>();
		File parent = new File(currentPath);
		// listFiles returns null for an unreadable path or a non-directory; then only the back
		// row, if any, is returned.
		File[] files = parent.listFiles();
		LogUtil.d("p1: "+ Environment.getExternalStorageDirectory().getPath());
		LogUtil.d("p2: " + Environment.getExternalStorageDirectory().toString() + "/");
		LogUtil.d("p3: " + Environment.getExternalStorageState());

		// This is an exact string compare, so a path ending in "/" never matches the root. Any
		// non-root path that has a parent gets a "Back to ../" row whose info is the parent directory.
		if(!currentPath.equals(Environment.getExternalStorageDirectory().getPath()) && parent.getParent() != null){
			Map<String, Object> map1 = new HashMap<>();
			map1.put("title", "Back to ../");
			map1.put("info", parent.getParent());
			map1.put("img", R.drawable.ex_folder);
			list.add(map1);
		}
		if (files != null) {
			for (File file : files) {
				if(file!=null) {		//防止出现毛病
					fileList.add(file);
				}
			}
			// Entries are sorted before rows are built, so row order follows FileComparator.
			Collections.sort(fileList, new FileComparator());
			for (int i = 0; i < fileList.size(); i++) {
				Map<String, Object> map2 = new HashMap<>();
				map2.put("title", fileList.get(i).getName());
				map2.put("info", fileList.get(i).getPath());
				// Directories get ex_folder, the same icon as the back row; onListItemClick treats
				// any row with that icon as a folder to open.
				if (fileList.get(i).isDirectory()) {//目录
					map2.put("img", R.drawable.ex_folder);
				} else {
					//判断文件类型
					//音频文件
					if (fileList.get(i).getPath().endsWith("m4a") ||
							fileList.get(i).getPath().endsWith("mp3") ||
							fileList.get(i).getPath().endsWith("mid") ||
							fileList.get(i).getPath().endsWith("xmf") ||
							fileList.get(i).getPath().endsWith("ogg") ||
							fileList.get(i).getPath().endsWith("wav") ||
							fileList.get(i).getPath().endsWith("amr")) {

						map2.put("img", R.mipmap.icon_audiofile);
					}
					//视频文件
					else if (fileList.get(i).getPath().endsWith("3gp") ||
							fileList.get(i).getPath().endsWith("mp4")) {

						map2.put("img", R.mipmap.icon_videofile);
					}
					//图像文件
					else if (fileList.get(i).getPath().endsWith("jpg") ||
							fileList.get(i).getPath().endsWith("gif") ||
							fileList.get(i).getPath().endsWith("png") ||
							fileList.get(i).getPath().endsWith("jpeg") ||
							fileList.get(i).getPath().endsWith("JPEG") ||
							fileList.get(i).getPath().endsWith("bmp")) {

						map2.put("img", R.mipmap.icon_picturefile);
					} else if (fileList.get(i).getPath().endsWith("pdf")) {
						map2.put("img", R.mipmap.icon_audiofile);

					} else if (fileList.get(i).getPath().endsWith("apk")) {
						map2.put("img", R.mipmap.icon_audiofile);

					}//文本文件
					else if (fileList.get(i).getPath().endsWith("txt")) {
						map2.put("img", R.mipmap.icon_audiofile);
					} else if (fileList.get(i).getPath().endsWith("zip") ||
							fileList.get(i).getPath().endsWith("rar")) {

						map2.put("img", R.mipmap.icon_audiofile);
					} else if (fileList.get(i).getPath().endsWith("html") ||
							fileList.get(i).getPath().endsWith("htm") ||
							fileList.get(i).getPath().endsWith("mht")) {

						map2.put("img", R.mipmap.icon_audiofile);
					}
					//其他文件
					else {
						map2.put("img", R.mipmap.icon_audiofile);
					}
				}
				list.add(map2);
			}
		}

		return list;
	}

	//点击事件处理函数
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		LogUtil.d("info: "+fileList.get(position).get("info"));//当前所点击的文件路径
		// Folder rows, including the back row, are recognised by their icon id; their info holds
		// the path to open.
		if((Integer)fileList.get(position).get("img") == R.drawable.ex_folder){
			currentPath = (String) fileList.get(position).get("info");
			//与load_file()函数相呼应，可以返回上一级目录
			fileList = load_file();
			FileAdapter adapter = new FileAdapter(this);
			this.setListAdapter(adapter);
		}
		//判断文件选择模式
		else if(!parentOnly){
			String filePath=(String) fileList.get(position).get("info");
			System.out.println(filePath);

			// The confirm button hands the chosen path to PathResultClickListener; the negative
			// button gets EmptyDialogClickListener.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定选择该文件吗？")
					.setPositiveButton("确定", new PathResultClickListener(this, filePath))
					.setNegativeButton("返回",new EmptyDialogClickListener(this))
					.show();
		}
	}

	//文件显示标题序列优化
	public class FileComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			File f1 = (File) o1;
			File f2 = (File) o2;
			int result;

			//一方为目录、另一方既非目录也非文件时，按文件最后更新时间比较
			if((f1.isDirectory()!= f2.isDirectory())
					&& (!f1.isDirectory() || !f2.isFile())
					&& (!f1.isFile() || !f2.isDirectory()))
			{
				if(f1.lastModified() < f2.lastModified())
					result = 1;
				else
					result =  -1;
			}
			//按名称拼音比较
			else {
				// Pinyin is set up with the city dictionary on each comparison, before the names
				// are converted.
				Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(ExDialog.this)));
				char name1 = f1.getName().toUpperCase().toCharArray()[0];
				char name2 = f2.getName().toUpperCase().toCharArray()[0];
				// Names are upper-cased, converted to pinyin with no separator and compared as
				// strings; for example readme.txt and Apple.png become README.TXT and APPLE.PNG,
				// so Apple.png sorts first.
				String pinyin1 = Pinyin.toPinyin(f1.getName().toUpperCase(), "");
				String pinyin2 = Pinyin.toPinyin(f2.getName().toUpperCase(), "");
				char firstChar = "智慧现勘".toCharArray()[0];
				LogUtil.d("智慧现勘： "+Pinyin.toPinyin("智慧现勘",""));
				LogUtil.d("c2: "+ firstChar);
				LogUtil.d("智慧： "+Pinyin.toPinyin(firstChar));
				LogUtil.d("name1: "+pinyin1+"     name2: "+pinyin2);

				result=pinyin1.compareTo(pinyin2);
			}
			//最终结果
			return result;
		}

		@Override
		public Comparator<File> reversed() {
			return null;
		}

		@Override
		public Comparator thenComparing(Comparator other) {
			return null;
		}

		@Override
		public Comparator thenComparing(Function keyExtractor) {
			return null;
		}

		@Override
		public Comparator thenComparing(Function keyExtractor, Comparator keyComparator) {
			return null;
		}

		@Override
		public Comparator thenComparingDouble(ToDoubleFunction keyExtractor) {
			return null;
		}

		@Override
		public Comparator thenComparingInt(ToIntFunction keyExtractor) {
			return null;
		}

		@Override
		public Comparator thenComparingLong(ToLongFunction keyExtractor) {
			return null;
		}
	}

	//设置文件适配器
	public class FileAdapter extends BaseAdapter {

		public LayoutInflater inflater;

		/**
		 * The inflater comes from the activity context and creates new row views in getView.
		 */
		public FileAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's current fileList, so a reload appears once a new adapter is
			// set.
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if(convertView==null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_dialog_lv, null);
				holder.icon = convertView.findViewById(R.id.img);
				holder.title = convertView.findViewById(butterknife.R.id.title);
				holder.info = convertView.findViewById(butterknife.R.id.info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Each row is rebound from fileList at this position, overwriting whatever the
			// recycled view showed before.
			holder.icon.setBackgroundResource((Integer)fileList.get(position).get("img"));
			holder.title.setText((String)fileList.get(position).get("title"));
			holder.info.setText((String)fileList.get(position).get("info"));

			return convertView;
		}

	}

	//列表项视图缓存
	public final class ViewHolder{
		/**
		 * Holds the three child views of one row so getView can rebind them without looking them
		 * up again.
		 */
		public ImageView icon;
		public TextView title;
		public TextView info;
	}

}
