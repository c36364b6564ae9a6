/*
 * Feeds a ViewPager from the host activity's tabFragments and tabTitles lists, which are read on
 * every call and not copied. Both lists must therefore be filled before the pager asks for pages,
 * and they must stay the same length so that each position has a title.
 */
package app.mine;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renbevex.czy.ui.activitymy.MyIxbelioActivity;

/**
 * 公证ViewPager适配器
 */
public class MyIxbelioPagerAdapter extends FragmentPagerAdapter {

    public final MyIxbelioActivity activity;
    
    public MyIxbelioPagerAdapter(MyIxbelioActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.tabFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // This resets the activity's navigation bar whenever the pager creates a page: the left
        // button is shown, a fixed title is set and the right button is hidden.
        activity.navBar.showLeft();
        activity.navBar.setTitle("我 的 公 证");
        activity.navBar.hideRight();
        return activity.tabFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles.get(position);
    }
}
