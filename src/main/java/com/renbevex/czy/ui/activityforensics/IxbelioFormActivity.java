/*
 * Shows a list fetched ten rows at a time. With a doc_type extra the list holds templates, and
 * every received template's fields also appear as one editable form; without doc_type it is a
 * picker of matter types or languages. requestForms fetches a page. Its success callback pads
 * tpFileDataList, rebuilds the form through loadForms and appends the page to pageAdapter. The
 * scroll listener advances page and calls requestForms again when the list reaches its bottom. The
 * submit button copies the form's values into tpFileDataList, and onBackPressed packs templates,
 * fields and values into the result Intent.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbevex.czy.entity.IxbelioFormBean;
import com.renbevex.czy.entity.IxbelioFormModel;
import com.renbevex.czy.ui.adapter.IxbelioFormAdapter;
import com.renbevex.czy.ui.adapter.IxbelioOnPageAdapter;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.norlalin.easy.R;

import app.api.AppConfig;
import app.forensics.IxbelioFormListType;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the nav bar's left-click callback sends the back arrow through the same
 * result-building onBackPressed as the system back key.
 */
public class IxbelioFormActivity extends BaseActivity implements NavBar.ClickLeftListener {

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_add_form)
    public LinearLayout ll_add_form;
    @BindView(R.id.add_recyclerView)
    public RecyclerView addRecyclerView;
    @BindView(R.id.bt_submit)
    public TextView btSubmit;

    /**
     * Rebuilt by every loadForms call; its items hold the fields as currently edited and are read
     * by viewClick and by the next loadForms.
     */
    public IxbelioFormAdapter formAdapter;
    /**
     * Accumulates the templates of every page received; its item indices line up with
     * tpFileDataList.
     */
    public IxbelioOnPageAdapter pageAdapter;

    /**
     * Holds only the most recently received page.
     */
    public List<IxbelioFormModel.InfoData.MattersFormBean> mattersForms;
    /**
     * One string per template index holding a JSON object of field name to content; "" marks a
     * template with no stored values.
     */
    public List<String> tpFileDataList;
    /**
     * Built by onBackPressed; stays null until a build happens.
     */
    public JSONArray formJsonArray ;
    public IxbelioFormModel.InfoData.MattersFormBean selectedMatter;

    /**
     * 1-based index of the last requested page.
     */
    public int page = 1;
    public int totalCount = 0;
    /**
     * Keeps the scroll listener from sending a second request while one is outstanding.
     */
    private boolean isLoadingMore = false;

    public IxbelioFormModel.InfoData.MattersFormBean lastMatter;

    /*
    循环表单列表
     */
    public void loadForms(List<IxbelioFormModel.InfoData.MattersFormBean> list, List<String> listfzfile){
        // Flattens every template's fileForm into one field list. A fileForm counts as nested (an
        // array of arrays) when it has at least one element and the first element is itself an
        // array.
        List<IxbelioFormBean> ixbelioFormBeans = new ArrayList<>();
        Gson gson = new Gson();
        if(list!=null&&list.size()>0){
            for(int i =0 ;i<list.size();i++){
                String fileForm = list.get(i).getFileForm();
                // A template with an empty fileForm contributes no fields.
                if(!StringUtils.isEmpty(fileForm)){
                    try {
                        JSONArray jsonArray = new JSONArray(fileForm);
                        if(jsonArray.length()>0 && (jsonArray.get(0) instanceof JSONArray)){
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONArray jsonnew = (JSONArray) jsonArray.get(j);
                                for (int k = 0; k < jsonnew.length(); k++) {
                                    ixbelioFormBeans.add(gson.fromJson(jsonnew.get(k).toString() ,IxbelioFormBean.class));
                                }
                            }
                        }else{
                            // A flat fileForm is appended to the list.
                            List<IxbelioFormBean> flatBeans = gson.fromJson(jsonArray.toString() ,new TypeToken<List<IxbelioFormBean>>(){}.getType());
                            ixbelioFormBeans.addAll(flatBeans);
                        }
                    } catch (Exception e) {
                        // A malformed fileForm is skipped, but fields already added from its
                        // earlier nested arrays stay in the list.
                        e.printStackTrace();
                    }

                }

            }
        }

        // With no fields at all the submit button is hidden and the current form adapter is left
        // unchanged.
        if(ixbelioFormBeans == null || ixbelioFormBeans.size()==0){
            btSubmit.setVisibility(View.GONE);
            return;
        }
        // The same apply_uuid flag is also passed to the adapter below.
        if(getIntent().hasExtra("apply_uuid")){
            btSubmit.setVisibility(View.GONE);
        }

        //这里需要判断压进去过的字段
        if(listfzfile!=null&&listfzfile.size()>0){
            // Each non-empty map fills the fields it names, and only the first such map also
            // blanks the fields it lacks, so a later map never erases an earlier one's values.
            // Where several maps share a name, the last one wins. Example: maps {a:1} then {b:2}
            // give a=1, b=2 and "" for every other field.
            boolean firstEntry = true;
            for(int i = 0;i<listfzfile.size();i++){
                // Entries are parsed with fastjson and each value is stored through toString;
                // entries that give null or an empty map change nothing and leave firstEntry set.
                Map map = JSON.parseObject(listfzfile.get(i));
                if(map!=null&&map.size()>0){
                    for(int z = 0;z<ixbelioFormBeans.size();z++){
                        if(map.containsKey(ixbelioFormBeans.get(z).getName())){
                            ixbelioFormBeans.get(z).setContent(map.get(ixbelioFormBeans.get(z).getName()).toString());
                        }else if(firstEntry){
                            ixbelioFormBeans.get(z).setContent("");
                        }

                    }
                    firstEntry = false;
                }
            }

        }


        // Content already entered in the form is carried over by field name.
        if(formAdapter!=null && formAdapter.getItems()!=null){
            // This runs after the stored values are applied, so text typed on screen overrides
            // them; fields sharing a name all receive the last typed value for that name.
            for(IxbelioFormBean typed : formAdapter.getItems()){
                for(IxbelioFormBean bean : ixbelioFormBeans){
                    if(bean.getName()!=null && bean.getName().equals(typed.getName())){
                        bean.setContent(typed.getContent());
                    }
                }
            }
        }

        // A fresh adapter replaces the previous one on every page load.
        formAdapter = new IxbelioFormAdapter(this, ixbelioFormBeans,getIntent().hasExtra("apply_uuid"));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        addRecyclerView.setLayoutManager(mLayoutManager);
        addRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // loadForms runs once per received page, so the divider is added only the first time to
        // avoid stacking decorations.
        if(addRecyclerView.getItemDecorationCount()==0){
            addRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        addRecyclerView.setAdapter(formAdapter);

    }


    public void initView() {

        NavBar navBar = new NavBar(this);
        // doc_type selects template mode: the title depends on its value, and stored field values
        // are read from tpFileData.
        if(getIntent().hasExtra("doc_type")){

            if("4".equals(getIntent().getStringExtra("doc_type"))){
                navBar.setTitle("笔 录 表 单");
            }else if("3".equals(getIntent().getStringExtra("doc_type"))){
                navBar.setTitle("申 请 表 单");
            }else if("5".equals(getIntent().getStringExtra("doc_type"))){
                navBar.setTitle("证 词 表 单");
            }
            if(getIntent().hasExtra("tpFileData")&&getIntent().getSerializableExtra("tpFileData") != null){
                tpFileDataList = (List<String>) getIntent().getSerializableExtra("tpFileData") ;
            }

        }else{
            // Without doc_type, matters_type chooses the title here and the endpoint in
            // requestForms.
            if(getIntent().hasExtra("matters_type")){
                navBar.setTitle("事 项 类 别");
            }else{
                navBar.setTitle("翻 译 语 言");
            }
        }

        navBar.hideRight();
        pageAdapter = new IxbelioOnPageAdapter(this, new ArrayList<IxbelioFormModel.InfoData.MattersFormBean>(),false,getIntent().hasExtra("doc_type"),getIntent().getStringExtra("gzsxName"));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(pageAdapter);

                /*
        监听滚动事件
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override

            //newState表示RecyclerView的滚动状态
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState==0表示滚动已经停止
                if (newState == 0 && !isLoadingMore && !recyclerView.canScrollVertically(1)) {
                    //如果是全部加载完毕了，就不触发
                    if (totalCount < 10 || (totalCount + 9) / 10 <= page) {
                        pageAdapter.appendItems(new ArrayList<IxbelioFormModel.InfoData.MattersFormBean>() ,false);
                    } else {
                        // The loading flag is set here and cleared when the request finishes.
                        isLoadingMore = true;
                        pageAdapter.setLoadingMore(true);
                        // page is advanced first so the URL built in requestForms asks for the
                        // next page.
                        page ++;
                        requestForms();
                    }
                }
            }
        });

        pageAdapter.setListener(new IxbelioOnPageAdapter.SelectListener() {
            @Override
            public void onSelectItem(IxbelioFormModel.InfoData.MattersFormBean mattersFormBean) {
                // A tap leaves the activity at once; onBackPressed then reads selectedMatter for
                // the picker result.
                selectedMatter = mattersFormBean;
                onBackPressed();
            }
        });


        // First request, for page 1.
        requestForms();

    }

    @OnClick(R.id.bt_submit)
    public void viewClick(View view){

        Gson gson = new Gson();
        // Field contents are collected by name; when two fields share a name, only the later one's
        // content is kept.
        List<IxbelioFormBean> ixbelioFormBeans = formAdapter.getItems();
        Map<String, String> map = new HashMap<>();
        for (int j = 0; j< ixbelioFormBeans.size(); j++) {
            IxbelioFormBean ixbelioFormBean = ixbelioFormBeans.get(j);
            map.put(ixbelioFormBean.getName() ,ixbelioFormBean.getContent());
        }
        List<IxbelioFormModel.InfoData.MattersFormBean> list = pageAdapter.getItems();

        // The same name-to-content map is stored for every template that has a fileForm, at that
        // template's index. tpFileDataList must already have an entry for each index, which the
        // padding in requestForms provides.
        for(int jj = 0 ; jj < list.size() ; jj++){
            if(!StringUtils.isEmpty(list.get(jj).getFileForm())){
                tpFileDataList.set(jj,gson.toJson(map));
            }
        }


        // Leaving through onBackPressed returns the updated data.
        onBackPressed();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 1001 replaces one template's stored values. The position extra defaults to 0 and
        // must already be an index in tpFileDataList; resultCode is not checked.
        if(requestCode == 1001){
            if(data!=null && data.hasExtra("bean")){
                int postion = data.getIntExtra("position",0);
                String fileData = data.getStringExtra("bean");
                tpFileDataList.set(postion,fileData);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        // Binding must precede initView, which uses the bound views.
        ButterKnife.bind(this);

        initView();
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // Template mode returns code 104 with one JSON object per template that has a fileForm:
        // tpUuid, tpName, the flattened field definitions as tpFileForm, and the stored values as
        // tpFileData.
        if(getIntent().hasExtra("doc_type")){
            try{
                // If either list is empty, nothing is rebuilt: formJsonArray keeps its earlier
                // value, or stays null so the extras become "".
                if(pageAdapter.getItems()!=null&&pageAdapter.getItems().size()!=0 && tpFileDataList!=null && tpFileDataList.size()!=0){
                    Gson gson = new Gson();
                    JSONObject jsonObject = null;
                    formJsonArray = new JSONArray();
                    // j runs over every template, including those without a fileForm, so it stays
                    // aligned with tpFileDataList.
                    for(int j = 0 ; j<pageAdapter.getItems().size() ;j++){
                        IxbelioFormModel.InfoData.MattersFormBean mattersFormBean = pageAdapter.getItems().get(j);
                        String fileForm = mattersFormBean.getFileForm();
                        if(!StringUtils.isEmpty(fileForm)){
                            jsonObject = new JSONObject();
                            jsonObject.put("tpUuid",mattersFormBean.getUuid());
                            jsonObject.put("tpName",mattersFormBean.getName());
                            List<IxbelioFormBean> ixbelioFormBeans = new ArrayList<>();
                            try {
                                JSONArray jsonArray = new JSONArray(fileForm);
                                if(jsonArray.length()>0 && (jsonArray.get(0) instanceof JSONArray)){
                                    for (int jj = 0; jj < jsonArray.length(); jj++) {
                                        JSONArray jsonnew = (JSONArray) jsonArray.get(jj);
                                        for (int k = 0; k < jsonnew.length(); k++) {
                                            ixbelioFormBeans.add(gson.fromJson(jsonnew.get(k).toString() ,IxbelioFormBean.class));
                                        }
                                    }
                                }else{
                                    ixbelioFormBeans = gson.fromJson(jsonArray.toString() , new IxbelioFormListType(IxbelioFormActivity.this).getType());
                                }

                            } catch (Exception e) {
                                // A parse failure keeps whatever fields were added before it.
                                e.printStackTrace();
                            }

                            if(ixbelioFormBeans!=null){
                                JSONArray jsonnewArray = new JSONArray();
                                for(int li = 0 ; li < ixbelioFormBeans.size() ; li++){
                                    // Each bean is written back through Gson so that tpFileForm
                                    // holds plain JSON objects.
                                    jsonnewArray.put(new JSONObject(gson.toJson(ixbelioFormBeans.get(li))));
                                }

                                jsonObject.put("tpFileForm",jsonnewArray);
                            }

                            // Only the non-empty entry at the same index is written.
                            if(tpFileDataList!=null&&tpFileDataList.size()>j){
                                if(!StringUtils.isEmpty(tpFileDataList.get(j))){
                                    jsonObject.put("tpFileData",new JSONObject(tpFileDataList.get(j)));
                                }
                            }

                            formJsonArray.put(jsonObject);
                        }
                    }
                }

            }catch (JSONException jsonException){
                // A JSONException here ends the loop; the array keeps the templates finished
                // before it, and the result is still set below.
                jsonException.printStackTrace();
            }

            Intent intent = new Intent(this, IxbelioActivity.class);
            intent.putExtra("doc_type",getIntent().getStringExtra("doc_type"));
            // jsonArray and nameArray carry the same string.
            intent.putExtra("jsonArray", formJsonArray == null?"":formJsonArray.toString());
            intent.putExtra("nameArray",formJsonArray==null?"":formJsonArray.toString());
            // The per-template strings go back under tpFileData, the same extra that initView
            // reads.
            intent.putExtra("tpFileData", (Serializable) tpFileDataList);
            setResult(104, intent);
        }else{
            if(getIntent().hasExtra("doc_type")){
                Intent intent = new Intent(this, IxbelioActivity.class);
                if(selectedMatter!=null){
                    intent.putExtra("fyyzName",selectedMatter.getName());
                    intent.putExtra("fyyzCode",selectedMatter.getData());
                }
                setResult(109, intent);
            }else{
                // Picker mode returns code 107 with the chosen row's name and data, or with no
                // extras if nothing was chosen.
                Intent intent = new Intent(this, IxbelioActivity.class);
                if(selectedMatter!=null){
                    intent.putExtra("fyyzName",selectedMatter.getName());
                    intent.putExtra("fyyzCode",selectedMatter.getData());
                }
                setResult(107, intent);
            }
        }

        super.onBackPressed();
    }

    /**
     * 请求公证申请表列表
     */
    public final void requestForms() {
        try {
            // The loading view is shown by hand because option.showLoading is false; each callback
            // and the catch dismiss it.
            showLoadingIndefinitely();
            RequestOption option = new RequestOption();
            option.needSession = true;
            option.showLoading = false;
            // page_size stays at 10 to match the divide-by-10 page arithmetic in the scroll
            // listener and in onSuccess.
            if(getIntent().hasExtra("doc_type")){
                option.url = AppConfig.mattersFormPath + "?page=" + page + "&page_size=10&office_uuid=" + getIntent().getStringExtra("office_uuid") + "&matter_code="+getIntent().getStringExtra("matter_code") +"&doc_type="+ getIntent().getStringExtra("doc_type");
            }else{
                if(getIntent().hasExtra("matters_type")){
                    option.url = AppConfig.mattersListPath + "?page=" + page + "&page_size=10";
                }else{
                    option.url = AppConfig.languagesPath + "?page=" + page + "&page_size=10";
                }
            }
            option.reqType = RequestOption.ReqType.GET;
            option.responseClass = IxbelioFormModel.class;
            new HttpRequestDispatcher(this).send(option, new ResultCallback() {
                @Override
                public void onRejected(Object o) {
                    dismissLoading();
                    // isLoadingMore is cleared in every outcome so the scroll listener can try
                    // again.
                    isLoadingMore = false;
                    BaseModel baseModel = (BaseModel) o;
                    boolean result = NetUtil.isNetworkConnected(IxbelioFormActivity.this);
                    if (result) {
                        // A rejection without a message shows no toast.
                        if (StringUtils.isEmptyOrNullStr(baseModel.getMsg())) {

                        } else {
                            ToastUtils.showCommonErrorToast(IxbelioFormActivity.this, "登录失败,请稍后重试", baseModel.getCode(), baseModel.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(IxbelioFormActivity.this, "网络超时，请稍后重试");
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    dismissLoading();
                    isLoadingMore = false;
                    IxbelioFormModel ixbelioFormModel = (IxbelioFormModel) o;
                    if (ixbelioFormModel != null && ixbelioFormModel.getCode().equals("OK")) {
                        mattersForms = ixbelioFormModel.getData().getData();
                        totalCount = ixbelioFormModel.getData().getCount();

                        if(mattersForms!=null){
                            // The list is padded with "" so that it has an entry for every item
                            // received so far; entries passed in through tpFileData are kept.
                            tpFileDataList = tpFileDataList == null ? new ArrayList<String>() : new ArrayList<String>(tpFileDataList);
                            // pageAdapter does not yet include this page, so the count is old rows
                            // plus new rows: 10 shown and 10 received pad the list to 20.
                            int itemCount = mattersForms.size() + (pageAdapter.getItems() == null ? 0 : pageAdapter.getItems().size());
                            while(tpFileDataList.size() < itemCount){
                                tpFileDataList.add("");
                            }
                        }
                        if(getIntent().hasExtra("doc_type")){


                            //加载表单数据
                            if(mattersForms!=null&&mattersForms.size()>0){
                                ll_add_form.setVisibility(View.VISIBLE);
                                // The templates of all pages received so far are passed to loadForms.
                                List<IxbelioFormModel.InfoData.MattersFormBean> allForms = new ArrayList<>();
                                if(pageAdapter.getItems()!=null){
                                    allForms.addAll(pageAdapter.getItems());
                                }
                                allForms.addAll(mattersForms);
                                loadForms(allForms,tpFileDataList);
                            }

                        }

                        if(mattersForms!=null&&mattersForms.size()>0){
                            //如果总条数除以每页条数 大于 当前页数就可以继续滚动加载数据
                            if ((totalCount + 9) / 10 > page) {
                                pageAdapter.appendItems(mattersForms ,true);
                            } else {
                                //全部数据都加载完毕
                                pageAdapter.appendItems(mattersForms ,false);
                            }
                        }else{

                            // An empty or missing page is passed as null with false.
                            pageAdapter.appendItems(null ,false);
                        }

                        pageAdapter.setLoadingMore(false);
                    } else {
                        ToastUtils.showCommonErrorToast(IxbelioFormActivity.this, "登录失败,请稍后重试", ixbelioFormModel.getCode(), ixbelioFormModel.getMsg());
                    }
                }

                @Override
                public void onError(ResultModule resultModule) {
                    dismissLoading();
                    isLoadingMore = false;
                    boolean result = NetUtil.isNetworkConnected(IxbelioFormActivity.this);
                    if (result) {
                        ToastUtils.showCommonErrorToast(IxbelioFormActivity.this, "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
                    } else {
                        ToastUtils.showToast(IxbelioFormActivity.this, "网络超时，请稍后重试");
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.showToast(this, e.getMessage());
            dismissLoading();
            isLoadingMore = false;
        }
    }
}
