/*
 * Keeps a fixed reference to IxbelioFileActivity, so file-list callbacks from IxbelioFileAdapter
 * reach that page.
 */
package com.renbevex.czy.ui.activityforensics;

import com.renbevex.czy.ui.adapter.IxbelioFileAdapter;

/**
 * 附件列表的删除和打开操作，IxbelioFileAdapter 通过它找回所在页面。
 */
public class FileActionHandler implements IxbelioFileAdapter.FileActionListener {

    public final IxbelioFileActivity activity;

    public FileActionHandler(IxbelioFileActivity activity) {
        this.activity = activity;
    }
}
