/*
 * Checks record deletion from the proof tab's delete list against the stub server. Records are
 * added through the client and then listed by the photo tab at pager index 2. The tests switch on
 * edit mode, tick rows' checkboxes, press the tab's delete button and answer its confirm dialog.
 * The helper row idles the looper and lays the list out before reading, since holders exist only
 * for laid-out rows. shownNames builds on row, and dialogButton reaches the confirm dialog's
 * buttons by their position in its content view. Each test then checks the backend's own list, not
 * only the screen.
 */
package com.renbevex.czy.ui.activityproof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdf.viewer.service.Websocket3Service;
import com.norlalin.easy.R;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.adapter.DeleteAdapter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;

import app.api.AppConfig;
import server.Client;

/** The proof tab's 删除 entry opens the delete list, which deletes the checked records on the backend. */
@RunWith(RobolectricTestRunner.class)
public class DeleteListActivityTest {

    @Test
    public void theDeleteEntryOpensTheListThatDeletesTwoCheckedRecords() throws Exception {
        Client c = Client.user();
        String face = c.face();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            byte[] file = name.getBytes(StandardCharsets.UTF_8);
            c.addEvidence(face, name, file, Client.sha256(file));
        }
        c.signInApp(RuntimeEnvironment.getApplication());
        // the main screen binds the notification socket once the session check passed: hand it the real service's binder
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(),
                Websocket3Service.class), Robolectric.setupService(Websocket3Service.class).onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.layoutProof.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layout_evidence_delete).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeleteListActivity.class.getName(), next.getComponent().getClassName());

        DeleteListActivity activity = Robolectric.buildActivity(DeleteListActivity.class, next).setup().get();
        DeleteListFragment tab = (DeleteListFragment) activity.fragments.get(2); // 照片 (file_type 1)
        activity.viewPager.setCurrentItem(2);
        // Waiting for both rows first means the holders looked up below belong to loaded data.
        idleUntil(() -> tab.adapter.getItemCount() == 2);
        activity.findViewById(R.id.title_right).performClick(); // 编辑
        // Laid out at phone size so the recycler makes holders for both rows;
        // findViewHolderForAdapterPosition returns null for a row without a view.
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 1080, 1920);
        View first = ((DeleteAdapter.CustomViewHolder) tab.recyclerView.findViewHolderForAdapterPosition(0)).checkBox;
        View second = ((DeleteAdapter.CustomViewHolder) tab.recyclerView.findViewHolderForAdapterPosition(1)).checkBox;
        first.performClick();
        second.performClick();
        tab.positiveButton.performClick();
        // The confirm button is found by position, as the first child of the last child in the
        // dialog's content layout, so this depends on that layout's order.
        ViewGroup content = (ViewGroup) ((ViewGroup) tab.dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick(); // the confirm button

        idleUntil(() -> tab.fixIds.isEmpty()); // the delete's reply came back
        // The backend count for file_type 1 on page 1 must be 0, which shows the delete reached
        // the server and not only the screen.
        assertEquals(0, c.get(AppConfig.forensicsListPath + "?file_type=1&page=1").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void aDeleteCancelledThenRepeatedWithAnotherSelectionDeletesOnlyTheRecordNowCheckedAndItsRowLeavesTheList() throws Exception {
        Client c = Client.user();
        String face = c.face();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            byte[] file = name.getBytes(StandardCharsets.UTF_8);
            c.addEvidence(face, name, file, Client.sha256(file));
        }
        c.signInApp(RuntimeEnvironment.getApplication());
        // Built without an intent here, while the first test reaches this screen through the main
        // screen.
        DeleteListActivity activity = Robolectric.buildActivity(DeleteListActivity.class).setup().get();
        DeleteListFragment tab = (DeleteListFragment) activity.fragments.get(2); // 照片 (file_type 1)
        activity.viewPager.setCurrentItem(2);
        idleUntil(() -> tab.adapter.getItemCount() == 3);
        activity.findViewById(R.id.title_right).performClick(); // 编辑
        // The on-screen order is captured before deleting, because the assertions compare against
        // it and not against the upload order.
        List<String> rows = shownNames(tab);

        // tick the second row and press delete, but cancel the confirm dialog
        row(tab, 1).checkBox.performClick();
        tab.positiveButton.performClick();
        dialogButton(tab, 1).performClick(); // 取消
        // then tick the top row instead and delete it
        row(tab, 1).checkBox.performClick();
        row(tab, 0).checkBox.performClick();
        tab.positiveButton.performClick();
        dialogButton(tab, 0).performClick(); // 确定
        idleUntil(() -> !tab.dialog.isShowing()); // the delete's reply came back

        // ShadowToast gives null when no toast has been shown, so this asserts the delete showed
        // none.
        assertNull(ShadowToast.getTextOfLatestToast());
        List<String> left = new ArrayList<>();
        for (JsonElement e : c.get(AppConfig.forensicsListPath + "?file_type=1&page=1").getAsJsonObject("data").getAsJsonArray("data")) {
            left.add(e.getAsJsonObject().get("file_name").getAsString());
        }
        // With the shown order r0, r1, r2 and only r0 deleted, both the server's list and the
        // screen must read r1, r2.
        assertEquals(rows.subList(1, 3), left);
        assertEquals(rows.subList(1, 3), shownNames(tab)); // the deleted top row is gone, the others moved up
    }

    /** Lays the list out on a phone-sized screen and returns the row's holder. */
    private static DeleteAdapter.CustomViewHolder row(DeleteListFragment tab, int position) {
        // Idling first lets pending adapter updates land before layout, so the holder matches the
        // current data.
        shadowOf(Looper.getMainLooper()).idle();
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 1080, 1920);
        return (DeleteAdapter.CustomViewHolder) tab.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** The file names of the rows on screen, top to bottom. */
    private static List<String> shownNames(DeleteListFragment tab) {
        // Called only for its layout; the holder it returns is not used.
        row(tab, 0);
        List<String> names = new ArrayList<>();
        // Only rows that have views are read, so the result covers the whole list only while every
        // row fits in 1920 pixels.
        for (int i = 0; i < tab.recyclerView.getChildCount(); i++) {
            names.add(((DeleteAdapter.CustomViewHolder) tab.recyclerView.getChildViewHolder(tab.recyclerView.getChildAt(i))).fileNameView.getText().toString());
        }
        return names;
    }

    /** The confirm dialog's button: 0 确定, 1 取消. */
    private static View dialogButton(DeleteListFragment tab, int index) {
        // Takes the dialog's content root, then its last child as the button bar; the index
        // follows that bar's child order.
        ViewGroup content = (ViewGroup) ((ViewGroup) tab.dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(index);
    }
}
