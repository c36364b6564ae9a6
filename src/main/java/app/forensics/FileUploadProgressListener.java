/*
 * Reports upload progress for one file to the list shown by IxbelioFileActivity. Each progress
 * event builds a new FileBean holding the file, the bytes sent so far and the total. It then hands
 * the bean to the adapter at this listener's fixed position.
 */
package app.forensics;

import com.androidnetworking.interfaces.UploadProgressListener;
import com.renbevex.czy.entity.FileBean;
import com.renbevex.czy.ui.activityforensics.IxbelioFileActivity;

import java.io.File;

public class FileUploadProgressListener implements UploadProgressListener {

    public final IxbelioFileActivity activity;
    public final File file;
    public final int position;

    public FileUploadProgressListener(IxbelioFileActivity activity, File file, int position) {
        this.activity = activity;
        this.file = file;
        this.position = position;
    }

    @Override
    public void onProgress(long bytesUploaded, long totalBytes) {
        // The adapter update is posted with runOnUiThread, so it runs on the main thread whichever
        // thread reports progress.
        activity.runOnUiThread(() -> {
            //当前文件
            FileBean bean = new FileBean();
            bean.setFile(file);
            bean.setProgress(bytesUploaded);
            bean.setTotal(totalBytes);
            activity.adapter.updateFile(position, bean);
        });
    }
}
