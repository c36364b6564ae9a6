/*
 * Tests the proof list screen's photo tab against the stub server through layered helpers.
 * photosScreen uploads one photo and signs in, then builds the activity. shownTab finds the
 * pager's first tab by its fragment tag and waits until it lists that photo, and photos chains the
 * two. row lays the list out to reach a row's holder. The tests pay a free order and open its
 * detail, delete a record in edit mode, and recreate the activity to check that the restored tab
 * lists the photo again.
 */
package com.renbevex.czy.ui.activityproof;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.activityforensics.ForensicsDetailActivity;
import com.renbevex.czy.ui.adapter.ProofAdapter;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.api.AppConfig;
import server.Client;

/** My evidence (ProofFragment → ProofListActivity) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ProofListActivityTest {

    /**
     * Lays the list out at phone size on every call, because the recycler only has holders for
     * laid-out rows; the holder is null if the position has no view.
     */
    static ProofAdapter.CustomViewHolder row(ProofListFragment tab, int position) {
        RecyclerView list = tab.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (ProofAdapter.CustomViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The photo is on the server before the screen is first built. The controller is returned, not
     * the activity, so a test can recreate the screen.
     */
    static ActivityController<ProofListActivity> photosScreen(Client c) throws Exception {
        byte[] file = "photo".getBytes(StandardCharsets.UTF_8);
        c.addEvidence(c.face(), "a.jpg", file, Client.sha256(file));
        c.signInApp(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(ProofListActivity.class).setup();
    }

    /** The photo tab the pager shows, once it lists the one photo. */
    static ProofListFragment shownTab(ProofListActivity activity) throws Exception {
        // The tab is looked up each time by a tag built from the pager's id and position 0, so
        // after recreation this finds the restored fragment and not the old one.
        ProofListFragment tab = (ProofListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.viewPager.getId() + ":0");
        idleUntil(() -> tab.dataHolder.getItems().size() == 1);
        return tab;
    }

    static ProofListFragment photos(Client c) throws Exception {
        return shownTab(photosScreen(c).get());
    }

    @Test
    public void photoTabListsTheRecordPaysItsFreeOrderAndOpensItsDetail() throws Exception {
        ProofListFragment tab = photos(Client.user());
        ProofListData.DataBean.ProofBean item = tab.dataHolder.getItems().get(0);
        assertEquals("待支付", item.getStatus());

        row(tab, 0).payView.performClick(); // a free order is settled by the status query
        idleUntil(() -> "已支付".equals(item.getStatus()));

        row(tab, 0).itemLayout.performClick();
        Intent detail = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ForensicsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // FORENSICS_TYPE 1 is expected for the photo tab, matching the file_type 1 used in the
        // backend queries; 0 is only the default if the extra is missing.
        assertEquals(1, detail.getIntExtra("FORENSICS_TYPE", 0));
        assertEquals(item.getFix_id(), detail.getStringExtra("fix_id"));
    }

    @Test
    public void editModeDeletesTheCheckedRecord() throws Exception {
        Client c = Client.user();
        ProofListFragment tab = photos(c);
        // Edit mode is switched on by calling the screen's activity directly instead of clicking a
        // view.
        tab.activity.onClick(); // 编辑
        row(tab, 0).checkboxView.performClick();
        tab.rootView.findViewById(com.norlalin.easy.R.id.positiveButton).performClick();
        // The confirm dialog's buttons are found by position: the last child of its content layout
        // holds them, and the first one deletes.
        ViewGroup content = (ViewGroup) ((ViewGroup) tab.dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick(); // 删除

        // Waits for the row to leave the screen; the backend count below then checks the server
        // side.
        idleUntil(() -> tab.dataHolder.getItems().isEmpty());
        assertEquals(0, c.get(AppConfig.forensicsListPath + "?file_type=1&page=1").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void rotatedScreenListsThePhotosAgainAndItsEditShowsTheDeleteButtons() throws Exception {
        ActivityController<ProofListActivity> screen = photosScreen(Client.user());
        shownTab(screen.get());
        // recreate destroys and rebuilds the activity, so the fragment must be looked up again on
        // the new instance and waited on until it lists the photo.
        ProofListFragment tab = shownTab(screen.recreate().get()); // rotation: the pager's tabs are restored
        assertEquals("a.jpg", tab.dataHolder.getItems().get(0).getFile_name());

        tab.activity.onClick(); // 编辑
        // ll_button holds the delete buttons and is expected to show once edit mode is on in the
        // recreated screen.
        assertEquals(View.VISIBLE, tab.rootView.findViewById(com.norlalin.easy.R.id.ll_button).getVisibility());
    }
}
