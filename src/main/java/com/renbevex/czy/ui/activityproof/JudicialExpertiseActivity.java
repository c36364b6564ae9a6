/*
 * Static information page for judicial expertise. It only titles the nav bar and hides the right
 * item; all content comes from the layout.
 */
package com.renbevex.czy.ui.activityproof;

import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

/**
 * 司法鉴定（首页入口）：服务说明页
 */
public class JudicialExpertiseActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_judicial_expertise;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("司法鉴定");
        navBar.hideRight();
    }

    @Override
    public void initData() {

    }
}
