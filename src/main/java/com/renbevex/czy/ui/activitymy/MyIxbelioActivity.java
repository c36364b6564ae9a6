/*
 * Hosts two tabs, for notarizations the user started and received, in a ViewPager tied to a
 * TabLayout. initView builds the nav bar, tab titles and pager, and an intent extra "type" chooses
 * the opening tab. setSelectedCount writes a selection count into the nav bar's left title.
 */
package com.renbevex.czy.ui.activitymy;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

import app.mine.MyIxbelioPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyIxbelioActivity extends BaseActivity {

    public ViewPager viewPager;

    public TabLayout tabLayout;


    public List<String> tabTitles;

    public ArrayList<Fragment> tabFragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_proof_list;
    }
    public NavBar navBar;
    /**
     * navBar is assigned only in initView, so this must not be called before initView has run.
     * Example: a count of 3 shows 已选择3项.
     */
    public void setSelectedCount(int selectedCount) {
        navBar.setLeftTitle("已选择" + selectedCount + "项");
    }

    @Override
    public void initData() {

    }
    @Override
    public void initView() {
        navBar = new NavBar(this);
        navBar.setTitle("我 的 公 证");
        navBar.hideRight();

        tabLayout = findViewById(R.id.tblayout_evidence_original);
        viewPager = findViewById(R.id.viewpager_evidence_original);

        tabTitles = new ArrayList<>();

        tabTitles.add("我发起的");
        tabTitles.add("我收到的");

        for (int i = 0; i < tabTitles.size(); i++) {
            tabFragments = new ArrayList<>();
            tabFragments.add(new MySponsorIxbelioFragment());
            tabFragments.add(new MyReceiveIxbelioFragment());
        }

        LogUtil.d("title: "+tabTitles.size());
        LogUtil.d("size: "+tabFragments.size());
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        // The adapter gets the activity and the support fragment manager; the pages it supplies
        // come from the adapter, not from tabFragments.
        MyIxbelioPagerAdapter pagerAdapter = new MyIxbelioPagerAdapter(this,getSupportFragmentManager());

        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);


        // setupWithViewPager replaces the tabs added above with tabs built from the pager
        // adapter's page titles, and keeps tab and page selection in sync.
        tabLayout.setupWithViewPager(viewPager);

        // "2" opens the second tab and any other value opens the first. Without the extra, the
        // pager stays on its default first page.
        if (getIntent().hasExtra("type")){
            if ("2".equals(getIntent().getStringExtra("type"))){
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }

    }



}
