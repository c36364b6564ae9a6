// Stand-in for the MuPDF viewer's PageAdapter (not served): one PageView per page of the document.
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PageAdapter extends BaseAdapter {
    public final Context context;
    public final MuPDFCore core;

    public PageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A page view is reused only for the document it was made for.
        PageView view = convertView instanceof PageView && ((PageView) convertView).core == core ? (PageView) convertView : new PageView(context, core);
        view.setPage(position);
        return view;
    }
}
