/*
 * Checks that WebForensicsAdapter shows one EditText row per entry in the URL list it is given.
 * Rows added with addItem appear as children of the list, and getUrls reads back the text typed
 * into each row in row order. Three deleteItem calls on three rows leave the first row and its
 * text.
 */
package com.renbevex.czy.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebForensicsAdapterTest {

    @Test
    public void rowsAddDeleteAndTypedUrls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> urls = new ArrayList<>();
        urls.add("");
        WebForensicsAdapter adapter = new WebForensicsAdapter(activity, urls);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Running the main looper lets the RecyclerView lay out its first row before more rows are
        // added.
        shadowOf(Looper.getMainLooper()).idle();

        adapter.addItem();
        adapter.addItem();
        shadowOf(Looper.getMainLooper()).idle();
        // One initial empty string plus two addItem calls gives three rows. Each child is cast
        // straight to EditText, so the test relies on each row's view being the EditText itself.
        assertEquals(3, list.getChildCount());
        ((EditText) list.getChildAt(0)).setText("http://one.example");
        ((EditText) list.getChildAt(2)).setText("two.example");
        // Row 1 was never typed into, so it reads back as an empty string, which keeps its place
        // between the other two.
        assertEquals(Arrays.asList("http://one.example", "", "two.example"), adapter.getUrls());

        adapter.deleteItem();
        adapter.deleteItem();
        adapter.deleteItem();
        shadowOf(Looper.getMainLooper()).idle();
        // There are three deletes for three rows, yet one row is left, so deleteItem stops short
        // of removing the first row.
        assertEquals("the first row stays", Arrays.asList("http://one.example"), adapter.getUrls());
        assertEquals(1, adapter.getItemCount());
    }
}
