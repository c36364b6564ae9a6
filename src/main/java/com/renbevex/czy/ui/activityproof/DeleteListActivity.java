/*
 * Hosts three tabbed pages, each a DeleteListFragment for one file type, and a nav bar whose right
 * button switches edit mode on and off. onClick uses the pager's current page as an index into the
 * fragments list built here, and passes the new mode to the fragment it finds. updateLeftTitle
 * lets a page put its selected count into the left title.
 */
package com.renbevex.czy.ui.activityproof;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

import app.proof.DeleteListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeleteListActivity extends BaseActivity implements NavBar.ClickRightListener{
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<String> tabTitles;
    public ArrayList<Fragment> fragments;
    public NavBar navBar;
    /**
     * Flipped by each tap on the nav bar's right button; false means browsing.
     */
    public boolean editing = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_proof_list;
    }

    @Override
    public void initView() {
        navBar = new NavBar(this);
        navBar.setTitle("");
        navBar.setRightTitle("");
        tabLayout = findViewById(R.id.tblayout_evidence_original);
        viewPager = findViewById(R.id.viewpager_evidence_original);
        tabTitles = new ArrayList<>();
        tabTitles.add("");
        tabTitles.add("");
        tabTitles.add("");
        // Each pass replaces the list. After the loop it holds one fragment each for file types 6,
        // 5 and 1, matching tab positions 0, 1 and 2.
        for (int i = 0; i < tabTitles.size(); i++) {
            fragments = new ArrayList<>();
            fragments.add(new DeleteListFragment(6));
            fragments.add(new DeleteListFragment(5));
            fragments.add(new DeleteListFragment(1));
        }

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        // The pager adapter is handed the activity itself rather than the fragments list.
        DeleteListPagerAdapter pagerAdapter = new DeleteListPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

    }

    /**
     * Takes the number of checked items; for example, 3 puts "3" into the left title between the
     * two empty strings.
     */
    public void updateLeftTitle(int selectedCount) {
        navBar.setLeftTitle("" + selectedCount + "");
    }

    @Override
    public void onClick() {
        // Toggles the mode and changes the nav bar texts. The new mode then goes only to the
        // fragment at the pager's current index in fragments, so the other pages keep their
        // previous mode.
        this.editing = !this.editing;
        if (this.editing) {
            navBar.setTitle(" ");
            navBar.setLeftTitle("");
            navBar.setRightTitle("");
        } else {
            navBar.showLeft();
            navBar.setTitle("");
            navBar.setRightTitle("");
        }
        ((DeleteListFragment) fragments.get(viewPager.getCurrentItem())).setEditMode(this.editing);
    }
}
