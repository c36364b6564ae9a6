/*
 * Shows an about screen with a titled nav bar that has no right item, the app name from resources,
 * and the version name read from the package manager.
 */
package com.renbevex.czy.ui.activitymy;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.setTitle("关于我们");
        navBar.hideRight();
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        try {
            // Looks up this app's own package with no flags. If the lookup fails, the version row
            // keeps its layout text and the exception is only printed.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
