/*
 * Feeds the deleted-records ViewPager from the activity's fragments and tabTitles lists, which are
 * read live on each call. Both lists need matching lengths so that each position has a title.
 */
package app.proof;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renbevex.czy.ui.activityproof.DeleteListActivity;

/**
 * 已删除列表ViewPager适配器
 */
public class DeleteListPagerAdapter extends FragmentPagerAdapter {

    public final DeleteListActivity activity;
    
    public DeleteListPagerAdapter(DeleteListActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Whenever the pager creates a page, this sets the navigation bar: back button shown,
        // fixed title, and a right-side edit label.
        activity.navBar.showLeft();
        activity.navBar.setTitle("删 除 记 录");
        activity.navBar.setRightTitle("编辑 ");
        return activity.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles.get(position);
    }
}
