package com.renbevex.czy.ui.activityproof;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        idleUntil(() -> tab.adapter.getItemCount() == 2);
        activity.findViewById(R.id.title_right).performClick(); // 编辑
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 1080, 1920);
        View first = ((DeleteAdapter.CustomViewHolder) tab.recyclerView.findViewHolderForAdapterPosition(0)).checkBox;
        View second = ((DeleteAdapter.CustomViewHolder) tab.recyclerView.findViewHolderForAdapterPosition(1)).checkBox;
        first.performClick();
        second.performClick();
        tab.positiveButton.performClick();
        ViewGroup content = (ViewGroup) ((ViewGroup) tab.dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick(); // the confirm button

        idleUntil(() -> tab.fixIds.isEmpty()); // the delete's reply came back
        assertEquals(0, c.get(AppConfig.forensicsListPath + "?file_type=1&page=1").getAsJsonObject("data").get("count").getAsInt());
    }
}
