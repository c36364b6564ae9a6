/*
 * Shows a fixed help paragraph whose embedded HTML link to the city justice bureau site can be
 * tapped. The back icon closes the screen.
 */
package com.renbevex.czy.ui.activitymy;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renbevex.czy.ui.base.BaseActivity;
import com.norlalin.easy.R;

public class MainHelpActivity extends BaseActivity {
    public TextView tvShow;
    @Override
    public int getLayoutId() {
        return R.layout.activity_main_help;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tvShow=findViewById(R.id.tv_last);

        String link="公证员通过“网上视频公证服务平台”签发电子公证书，当事人登录广州市司法局官方网站(<font color='#358BF7'> <a href='http://sfj.gz.gov.cn' color='#358BF7'>sfj.gz.gov.cn</a> </font>)或“广州微司法行政”微信小程序公共法律服务专栏的“示证平台”，凭当事人名称、公证书编号及查询校验码可查验本公证书真伪及下载提取。当事人电子签名文件和电子公证书也可点击APP“我的公证”查看、提取。";

        // Html.fromHtml turns the a tag into a URL span. Without the movement method on the next
        // line, the span would render but would not respond to taps.
        tvShow.setText(Html.fromHtml(link));
        tvShow.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
