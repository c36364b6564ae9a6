/*
 * Hosts six evidence tabs, one ProofListFragment for each file type 1 to 6, in a scrollable
 * TabLayout bound to a ViewPager. onClick, also reached from each fragment's cancel button,
 * toggles edit mode on the visible tab and swaps the right button text.
 */
package com.renbevex.czy.ui.activityproof;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

import app.proof.ProofListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的证据：按文件类型分页签的证据列表，右上角“编辑”切换选择删除
 */
public class ProofListActivity extends BaseActivity implements NavBar.ClickRightListener {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<String> titles;
    public List<Fragment> fragments;
    public NavBar navBar;
    public boolean editing = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_proof_list;
    }

    @Override
    public void initView() {
        navBar = new NavBar(this);
        tabLayout = findViewById(R.id.tblayout_evidence_original);
        viewPager = findViewById(R.id.viewpager_evidence_original);
        // 文件类型：1照片 2音频 3录屏 4视频 5网页 6文件
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        String[] names = {"照片", "音频", "录屏", "视频", "网页", "文件"};
        // Tab index i maps to file type i + 1. A recreated fragment uses the same mapping to put
        // itself back into its slot.
        for (int i = 0; i < names.length; i++) {
            titles.add(names[i]);
            fragments.add(new ProofListFragment(i + 1));
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.setAdapter(new ProofListPagerAdapter(this, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

    }

    /**
     * Shows the selection count in the left title. For example, 2 selected rows give 已选择2项.
     */
    public void updateSelectedCount(int selectedCount) {
        navBar.setLeftTitle("已选择" + selectedCount + "项");
    }

    /**
     * 编辑：当前页签进入或退出选择模式
     */
    @Override
    public void onClick() {
        // Only the tab on screen at the time of the toggle receives the new mode.
        editing = !editing;
        if (editing) {
            navBar.setRightTitle("取消");
        } else {
            navBar.showLeft();
            navBar.setRightTitle("编辑 ");
        }
        ((ProofListFragment) fragments.get(viewPager.getCurrentItem())).setEditMode(editing);
    }
}
