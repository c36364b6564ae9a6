/*
 * Shows BaseFragment's confirm dialog inside a bare FragmentActivity and checks that each button
 * runs the listener passed for it. The buttons are gathered by walking the dialog window's view
 * tree, and the first and second buttons found are clicked and checked against the calls log.
 */
package com.renbevex.czy.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void confirmDialogCallsTheTappedButtonsListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment fragment = new BaseFragment();
        // commitNow attaches the fragment synchronously, so it already has its activity when
        // showConfirmDialog is called.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        List<String> calls = new ArrayList<>();

        // The negative label is passed as an empty string. The assertion below shows that the
        // dialog then labels that button 取消.
        fragment.showConfirmDialog("确定删除？", "确定", "", v -> calls.add("positive"), v -> calls.add("negative"));

        // The dialog is also published through the fragment's dialog field as the same instance.
        assertSame(fragment.dialog, fragment.confirmDialog);
        List<Button> buttons = new ArrayList<>();
        collect(fragment.confirmDialog.getWindow().getDecorView(), buttons);
        assertEquals("取消", buttons.get(1).getText().toString());
        buttons.get(1).performClick();
        buttons.get(0).performClick();
        // The order of entries in calls follows the order of the clicks: the second button first,
        // then the first button.
        assertEquals("[negative, positive]", calls.toString());
    }

    /**
     * Visits parents before children, depth first, and appends every Button to out in view-tree
     * order. The index a button gets therefore follows its place in the layout.
     */
    private static void collect(View view, List<Button> out) {
        if (view instanceof Button) out.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
