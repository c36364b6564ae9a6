/*
 * Builds a form from the JSON array in the "fileForm" extra and pre-fills it from the JSON object
 * in "tpFileData". On submit it returns the entered values as a JSON name-to-content map with
 * result code 103. initView accepts either a flat array of field objects or an array of arrays,
 * which it flattens into one list. The submit button is hidden when nothing is parsed or when the
 * "apply_uuid" extra is present. viewClick reads the edited beans back from the adapter and
 * refuses to submit while any content is empty.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbevex.czy.entity.IxbelioFormBean;
import com.renbevex.czy.ui.adapter.IxbelioFormAdapter;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Shows a ixbelio form and returns the filled-in values as JSON.
 */

public class FormAddActivity extends BaseActivity {

    @BindView(R.id.bt_submit)
    public TextView btSubmit;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    /**
     * Left null when the form has no items. viewClick reads it, which is why the submit button is
     * hidden in that case.
     */
    public IxbelioFormAdapter formAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        String ixbelioForm = getIntent().getStringExtra("fileForm");
        String tpFileData = getIntent().getStringExtra("tpFileData");

        Gson gson = new Gson();
        // Starts empty so that a missing or unparseable form ends up in the empty check below.
        List<IxbelioFormBean> listBean = new ArrayList<IxbelioFormBean>();
        if (!StringUtils.isEmpty(ixbelioForm)) {
            try {
                JSONArray job = new JSONArray(ixbelioForm);
                // Only the first element decides the shape. For example, [[a,b],[c]] flattens to
                // a, b, c in order. If a later element is not an array, the cast throws, the catch
                // logs it, and the beans added so far remain.
                if(job.length() > 0 && job.get(0) instanceof JSONArray) {
                    for(int i = 0; i< job.length(); i++){
                        JSONArray jobs = (JSONArray) job.get(i);
                        for(int j = 0; j< jobs.length(); j++){
                            IxbelioFormBean itemBean = gson.fromJson(jobs.get(j).toString(),
                                    IxbelioFormBean.class);
                            listBean.add(itemBean);
                        }
                    }
                }else {
                    // A flat array is parsed in one call. If that call throws, listBean keeps its
                    // earlier empty list.
                    listBean = gson.fromJson(job.toString(),
                            new TypeToken<List<IxbelioFormBean>>() {
                            }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NavBar mNavBar = new NavBar(FormAddActivity.this);
        mNavBar.setTitle(getIntent().getStringExtra("titleName"));
        mNavBar.hideRight();
        // The null check also covers a null result from the Gson parse.
        if (listBean == null || listBean.size() == 0) {
            btSubmit.setVisibility(View.GONE);
            return;
        }
        // Values whose key equals a bean's name replace that bean's content through toString. For
        // example, {"age":30} fills the bean named age with "30". Beans without a matching key
        // keep their own content.
        if (!StringUtils.isEmpty(tpFileData)) {
            Map stringMap = JSON.parseObject(tpFileData);
            if (stringMap != null && stringMap.size() != 0) {
                for (int i = 0; i <listBean.size(); i++){
                    if(stringMap.containsKey(listBean.get(i).getName())){
                        listBean.get(i).setContent(stringMap.get(listBean.get(i).getName()).toString());
                    }
                }
            }
        }
        // The third argument tells the adapter whether the apply_uuid extra is present.
        formAdapter = new IxbelioFormAdapter(this, listBean,getIntent().hasExtra("apply_uuid"));
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(FormAddActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(FormAddActivity.this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(formAdapter);
        // With apply_uuid present the form cannot be submitted from here.
        if(getIntent().hasExtra("apply_uuid")) {
            btSubmit.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.bt_submit)
    public void viewClick(View view) {
        Gson gson = new Gson();
        // These are the adapter's beans, so their contents reflect what the user typed.
        List<IxbelioFormBean> itemBean = formAdapter.getItems();
        Map saveTp = new HashMap();
        for (int i =0; i<itemBean.size(); i++){
            IxbelioFormBean ixbelioFormBean = itemBean.get(i);
            // The first empty field aborts the whole submit and shows that field's title as a
            // toast; nothing is returned.
            if(StringUtils.isEmpty(ixbelioFormBean.getContent())){
                ToastUtil.showShort(FormAddActivity.this, ixbelioFormBean.getTitle()+"");
                return;
            }
            // Beans that share a name overwrite each other, so the later one's content wins.
            saveTp.put(ixbelioFormBean.getName(),ixbelioFormBean.getContent());
        }
        // This intent only carries the result data back through setResult, so its target class is
        // not started.
        Intent intent = new Intent(FormAddActivity.this, IxbelioActivity.class);
        intent.putExtra("bean", gson.toJson(saveTp));
        // The caller's position is echoed back, defaulting to 0, so the caller knows which entry
        // the form belongs to.
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        // The caller must check for result code 103 rather than RESULT_OK.
        setResult(103, intent);
        finish();
    }
}
