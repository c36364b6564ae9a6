/*
 * Lists the parties passed in under the "list" extra, lets the user add, edit or remove them
 * through PartyInfoAddActivity, and returns the adapter's current list as result 102 when leaving.
 * Taps launch an edit with request 101 and the right nav button launches an add with request 100;
 * onActivityResult applies each returned bean to the adapter by request code. When the caller
 * passed "apply_uuid", adding is hidden and the edit screen receives apply_uuid set to 1.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbevex.czy.entity.PartyInfoBean;
import com.renbevex.czy.ui.adapter.PartyInfoAdapter;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import java.io.Serializable;
import java.util.List;

/**
 * 当事人信息
 */
public class PartyInfoActivity extends BaseActivity implements NavBar.ClickRightListener, NavBar.ClickLeftListener{
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    public PartyInfoAdapter adapter;
    public List<PartyInfoBean> partyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_info);
        ButterKnife.bind(this);
        initView();
    }

    public void initView(){
        NavBar bar = new NavBar(this);
        bar.setTitle("当 事 人 信 息");
        if(getIntent().hasExtra("apply_uuid")){
            bar.hideRight();
        }else{
            bar.setRightTitle("新增");
        }

        // Unchecked cast: the caller must put a List of PartyInfoBean under "list", and the
        // adapter works on that list.
        partyList = (List<PartyInfoBean>) getIntent().getSerializableExtra("list");
        adapter = new PartyInfoAdapter(this, partyList);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        adapter.setListener((bean,  position) -> {
            Intent intent = new Intent(this, PartyInfoAddActivity.class);
            intent.putExtra("bean",bean);
            intent.putExtra("position",position);
            if (getIntent().hasExtra("apply_uuid")) {
                intent.putExtra("apply_uuid",1);
            }
            // The position travels with the request so the returned result can name which row to
            // update.
            startActivityForResult(intent,101);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the request code selects the action; the result code is not checked, and a null
        // data intent skips every branch.
        if (data != null){
            if (requestCode == 100){
                PartyInfoBean bean = (PartyInfoBean) data.getSerializableExtra("bean");
                adapter.addBean(bean);
            }else if (requestCode == 101){
                PartyInfoBean bean  = (PartyInfoBean) data.getSerializableExtra("bean");
                // A missing position extra defaults to 0, so the first row would be replaced.
                adapter.updateBean(bean,data.getIntExtra("position",0));

            }else if(requestCode ==102){
                adapter.removeBean(data.getIntExtra("position",0));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, IxbelioActivity.class);
        // getBeans() must return a Serializable list, or this cast throws ClassCastException.
        intent.putExtra("list", (Serializable) adapter.getBeans());
        setResult(102, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick() {
        // At most six parties: with six already listed, 6 >= 6 shows a toast and no add screen
        // opens.
        if (adapter != null && adapter.getBeans().size() >= 6) {
            ToastUtils.shortShow(this, "添加当事人已达上限");
            return;
        }
        startActivityForResult(new Intent(this, PartyInfoAddActivity.class), 100);
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

}
