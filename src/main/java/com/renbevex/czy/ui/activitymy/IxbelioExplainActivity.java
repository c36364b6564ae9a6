/*
 * Explains a feature and offers three entry rows. One row opens NotarialActivity, and the other
 * two both open MyIxbelioActivity with a "type" extra of "1" or "2", so one screen serves two
 * lists told apart only by that extra.
 */
package com.renbevex.czy.ui.activitymy;

import android.content.Intent;
import android.view.View;

import com.renbevex.czy.ui.activityforensics.NotarialActivity;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.NavBar;
import com.norlalin.easy.R;

public class IxbelioExplainActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.ixbelio_explain;
    }

    @Override
    public void initView() {
        NavBar navBar = new NavBar(this);
        navBar.hideRight();
        navBar.setTitle("");

        // Each listener builds a fresh explicit Intent on every click and uses startActivity, so
        // no result comes back to this screen.
        findViewById(R.id.layout_go_ixbelio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IxbelioExplainActivity.this, NotarialActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.layout_go_sponsor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The two MyIxbelioActivity rows differ only in this extra value: "1" here and "2"
                // in the listener below.
                Intent intent = new Intent(IxbelioExplainActivity.this, MyIxbelioActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);

            }
        });
        findViewById(R.id.layout_go_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(IxbelioExplainActivity.this, MyIxbelioActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void initData() {

    }


}
