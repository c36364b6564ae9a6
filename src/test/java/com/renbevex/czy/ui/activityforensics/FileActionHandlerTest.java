/*
 * Builds an enclosure form holding two real files on external storage and opens
 * IxbelioFileActivity on it. It then lays the list out so rows exist, and checks two things:
 * tapping the first row's content starts a view intent typed for a PDF, and that row's delete
 * button removes it from the activity's fileList.
 */
package com.renbevex.czy.ui.activityforensics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import com.renbevex.czy.entity.EnclosureFormModel;
import com.renbevex.czy.entity.FileBean;
import com.renbevex.czy.ui.adapter.IxbelioFileAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The enclosure file rows of IxbelioFileActivity: open a file, delete a row. */
@RunWith(RobolectricTestRunner.class)
public class FileActionHandlerTest {

    @Test
    public void rowOpensItsFileAndItsDeleteButtonDropsIt() throws Exception {
        EnclosureFormModel.InfoData form = new EnclosureFormModel.InfoData();
        form.name = "身份证明";
        List<FileBean> files = new ArrayList<>();
        // Each file gets its own name as content, so neither is empty; the loop order puts a.pdf
        // at adapter position 0, which the taps below rely on.
        for (String name : new String[] {"a.pdf", "b.txt"}) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            Files.write(file.toPath(), name.getBytes());
            FileBean bean = new FileBean();
            bean.setFile(file);
            files.add(bean);
        }
        form.setFile(files);
        // FileProvider keeps the storage root it first saw; each test here has its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        IxbelioFileActivity activity = Robolectric.buildActivity(IxbelioFileActivity.class,
                new Intent().putExtra("enclosureForm", form)).setup().get();
        // Robolectric does not lay out the list here by itself; without measuring and laying out
        // at 1080 by 1920, no row is bound and findViewHolderForAdapterPosition returns null.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1920);
        IxbelioFileAdapter.CustomViewHolder row = (IxbelioFileAdapter.CustomViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);

        row.contentLayout.performClick();
        // The expected type follows the first file, a.pdf, so the open must resolve its MIME type
        // from that file.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // The same holder is used after the view intent; deleting it leaves only b.txt, so the
        // list goes from two entries to one.
        row.deleteButton.performClick();
        assertEquals(1, activity.fileList.size());
        assertEquals("b.txt", activity.fileList.get(0).getFile().getName());
    }
}
