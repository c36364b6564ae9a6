/*
 * Builds, shows and acts on one notarial application. With an "apply_uuid" extra it loads an
 * existing application read-only and shows buttons that depend on its status; without it, it
 * starts a new one from intent extras and fixed defaults. Picker screens started with
 * startActivityForResult return parties, the matter, filled templates, attachments and option
 * codes, and onActivityResult stores them in shared fields. Submitting runs a face check first
 * (request 105), then builds a JSON body from those fields and posts it with OkHttp. Payment
 * results arrive through payHandler or wxPayReceiver, and both query the order status to refresh
 * the status views.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.entity.ApplyDetailModel;
import com.renbevex.czy.entity.EnclosureFormModel;
import com.renbevex.czy.entity.NotarialModel;
import com.renbevex.czy.entity.IxbelioFormBean;
import com.renbevex.czy.entity.IxbelioFormModel;
import com.renbevex.czy.entity.PartyInfoBean;
import com.renbevex.czy.ui.adapter.FileListAdapter;
import com.renbevex.czy.ui.adapter.PartyAdapter;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.ui.BaseActivity.StringPairListener;
import com.norlalin.easy.R;

import cz.msebera.android.httpclient.Header;

import app.common.util.CacheUtil;
import app.api.AppConfig;
import app.api.pay.PayResult;
import app.forensics.IxbelioDetailCallback;
import app.forensics.IxbelioFormCallback;
import app.forensics.IxbelioItemsCallback;
import app.forensics.IxbelioSubmitCallback;
import app.forensics.IxbelioSubmitHttpCallback;
import app.forensics.EnclosureFormCallback;
import app.forensics.PartyInfoListToken;
import app.forensics.EnclosureInfoListToken;
import app.http2.HttpRequestDispatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state as public fields so callback classes given this activity can read and write
 * it. Views are bound by ButterKnife in initView, so no view field may be used before that call.
 */
public class IxbelioActivity extends BaseActivity {
    @BindView(R.id.layout_the_record_form)
    public LinearLayout layout_the_record_form;
    @BindView(R.id.tv_the_record_form)
    public TextView tvTheRecordForm;
    @BindView(R.id.lv_the_record_form)
    public ImageView lvTheRecordForm;
    @BindView(R.id.layout_proctor_form)
    public LinearLayout layout_proctor_form;
    @BindView(R.id.tv_proctor_form)
    public TextView tvProctorForm;
    @BindView(R.id.lv_proctor_form)
    public ImageView lvProctorForm;
    @BindView(R.id.layout_testimony_form)
    public LinearLayout layout_testimony_form;
    @BindView(R.id.tv_testimony_form)
    public TextView tvTestimonyForm;
    @BindView(R.id.lv_testimony_form)
    public ImageView lvTestimonyForm;
    @BindView(R.id.tv_number)
    public TextView tvNumber;
    @BindView(R.id.bt_submit)
    public TextView btSubmit;
    @BindView(R.id.party_recyclerView)
    public RecyclerView party_recyclerView;
    @BindView(R.id.tv_ixbelio_organ)
    public TextView tvIxbelioOrgan;
    @BindView(R.id.tv_ixbelio_organ_office)
    public TextView tvIxbelioOrganOffice;
    @BindView(R.id.tv_method_notarial_certificate)
    public TextView tvMethod;
    @BindView(R.id.lv_method_notarial_certificate)
    public ImageView lvMethod;
    @BindView(R.id.tv_ixbelio_matters)
    public TextView tvIxbelioMatters;
    @BindView(R.id.lv_ixbelio_matters)
    public ImageView lvIxbelioMatters;
    @BindView(R.id.lv_use_area)
    public ImageView lvUseArea;
    @BindView(R.id.tv_use_area)
    public TextView tvUseArea;
    @BindView(R.id.lv_translation_language)
    public ImageView lvLanguage;
    @BindView(R.id.tv_translation_language)
    public TextView tvLanguage;
    @BindView(R.id.lv_use)
    public ImageView lvUse;
    @BindView(R.id.tv_use)
    public TextView tvUse;
    @BindView(R.id.ixbelio_more_dsr)
    public LinearLayout ixbelio_more_dsr;
    @BindView(R.id.ll_ixbelio_status)
    public LinearLayout llStatus;
    @BindView(R.id.tv_ixbelio_status)
    public TextView tvIxbelioStatus;
    @BindView(R.id.tv_phone_number)
    public TextView tvPhoneNumber;
    @BindView(R.id.ll_ixbelio_remark)
    public LinearLayout ll_ixbelio_remark;
    @BindView(R.id.tv_ixbelio_remark)
    public TextView tv_ixbelio_remark;
    @BindView(R.id.bt_pay)
    public TextView btPay;
    @BindView(R.id.bt_video_contact)
    public TextView btVideoContact;
    @BindView(R.id.file_recyclerView)
    public RecyclerView fileRecyclerView;
    @BindView(R.id.ll_file_line)
    public LinearLayout fileLine;
    @BindView(R.id.tv_file_line)
    public TextView tvFileLine;
    @BindView(com.taobao.accs.R.id.scrollView)
    public ScrollView scrollView;
    @BindView(R.id.layout_add_party)
    public LinearLayout layout_add_party;

    @BindView(R.id.tv_matters_type)
    public TextView tvMattersType;
    @BindView(R.id.iv_matters_type)
    public ImageView ivMattersType;

    @BindView(R.id.ll_one)
    public LinearLayout ll_one;

    @BindView(R.id.ll_two)
    public LinearLayout ll_two;

    @BindView(R.id.ll_current_office)
    public LinearLayout ll_current_office;


    /**
     * 在线支付SDK 使用
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message.what values read by payHandler: SDK_PAY_FLAG carries a payment result map and
     * SDK_AUTH_FLAG carries an authorization result map.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Opened in initView from "DATA_LOGIN". loadApplyDetail and the request-105 submit read
     * "csrToken" and "sessionid" from it to build their cookie and X-CSRFToken headers, so those
     * requests must not run before initView.
     */
    public SharedPreferences loginPrefs;
    /**
     * Starts with one entry for the logged-in user. It is then edited by results 100, 101 and 102,
     * replaced by fillApplyDetail and by re-editing, and finally serialized with Gson into
     * "dsrsJson" on submit.
     */
    public List<PartyInfoBean> parties;
    /**
     * Shows parties horizontally; setParties is called after every change to the list so the
     * adapter matches it.
     */
    public PartyAdapter partyAdapter;
    public FileListAdapter fileAdapter;
    /**
     * Each list holds at most one JSON string of filled field values, built by collectFormData. It
     * goes to IxbelioFormActivity as "tpFileData" and is replaced from that screen's result.
     */
    public List<String> proctorFormData, recordFormData, testimonyFormData;
    /**
     * 是否带有apply_uuid进入（已有申请）
     */
    public boolean hasApplyUuid;
    /**
     * The chosen notarial matter. It is set by result 103 or rebuilt from applyDetail on re-edit,
     * and submit refuses to continue while it is null.
     */
    public NotarialModel.InfoData.NotarialBean notarialBean;
    /**
     * The loaded application. updateStatus, payment and video contact dereference it, so those
     * paths assume loadApplyDetail has succeeded first.
     */
    public ApplyDetailModel.InfoData applyDetail;
    /**
     * For a new application these come from intent extras. On re-edit they are copied from
     * applyDetail. organUuid is also the office parameter of every template and material request.
     */
    public String applyUuid, organUuid, organName, officeUuid, officeName, contactNumber;
    /**
     * Paired code and name for matter type, use area, translation language and use. initView sets
     * defaults, and results 106 to 109 or re-edit overwrite them; submit requires both halves
     * non-empty for area, language and use.
     */
    public String matterTypeCode, matterTypeName, areaCode, areaName, languageCode, languageName, useCode, useName;
    /**
     * Rebuilt from scratch on every request-105 result and posted as the body of the new
     * application.
     */
    public JSONObject requestJson;
    /**
     * JSON array strings of template objects, each carrying "tpName". On submit they fill the
     * templateData slots in the order record (0), proctor (1), testimony (2).
     */
    public String proctorFormJson, recordFormJson, testimonyFormJson;
    /**
     * Only read on submit: when testimonyFormJson is empty, its first element fills the third
     * templateData slot.
     */
    public List<IxbelioFormModel.InfoData.MattersFormBean> templateMatters;
    /**
     * Read by buildMattersJson and by the request-103 branch, which asks for doc_type=3 templates
     * only while this list is null or empty.
     */
    public List<IxbelioFormModel.InfoData.MattersFormBean> matterForms;
    /**
     * Attachment materials shown by fileAdapter and sent as "webCaseMatterInfo_all". Whenever the
     * list is reassigned, the new list must be handed to the adapter through updateData.
     */
    public List<EnclosureFormModel.InfoData> enclosureForms;
    /**
     * The last attachment returned by IxbelioFileActivity and the index it replaces in
     * enclosureForms.
     */
    public EnclosureFormModel.InfoData enclosureData;
    public int enclosurePosition;
    /**
     * Set during re-edit and passed to IxbelioFileActivity. updateFile is set only when the old
     * application had attachments.
     */
    public boolean reDoSubmit, updateFile;
    /**
     * Content type used for the OkHttp JSON body of the new-application POST.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 更多申请人
     */
    public final void updateMoreButton() {
        // The "more" row appears only past three parties: four parties show it, three hide it.
        if (parties.size() > 3) {
            ixbelio_more_dsr.setVisibility(View.VISIBLE);
        } else {
            ixbelio_more_dsr.setVisibility(View.GONE);
        }
    }

    /**
     * 加载申请详情
     */
    public final void loadApplyDetail() {
        // GETs the detail for applyUuid with the session cookie headers. On code "OK" it copies
        // every field into a new InfoData, parses attachments, parties and templates, then calls
        // fillApplyDetail. Any other code toasts "msg". Callers show a loading indicator first,
        // and both callbacks dismiss it.
        try {
            String url = AppConfig.applyDetailPath + "?apply_uuid=" + applyUuid;
            RequestParams params = new RequestParams();
            AsyncHttpClient client = new AsyncHttpClient();
            // AsyncHttpClient timeouts are in milliseconds, so each is 100 seconds; a new client
            // is built per call.
            client.setConnectTimeout(100000);
            client.setResponseTimeout(100000);
            client.setMaxConnections(100000);
            // The cookie carries both tokens read from loginPrefs; a missing key yields an empty
            // value rather than an error.
            client.addHeader("cookie", "csrftoken=" + loginPrefs.getString("csrToken", "") + "; sessionid=" + loginPrefs.getString("sessionid", ""));
            client.addHeader("X-CSRFToken", loginPrefs.getString("csrToken", ""));
            client.addHeader("referer", "https://server.notary.example/.");
            client.get(this, url, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        LogUtil.e("-----------" + response.toString());
                        // Dismissing first closes the indicator even when the parsing below
                        // throws, because that exception is only printed.
                        dismissLoading();
                        String msg = response.getString("msg");
                        if ("OK".equals(response.getString("code"))) {
                            // A missing or empty "data" skips all view filling without any
                            // message.
                            String data = response.optString("data", null);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject dataObj = new JSONObject(data);
                                ApplyDetailModel applyDetailModel = new ApplyDetailModel();
                                ApplyDetailModel.InfoData infoData = new ApplyDetailModel.InfoData();
                                // getString throws when a key is absent, which aborts the rest of
                                // this handler. Only "remark" and "order" are checked with has()
                                // first.
                                infoData.setUuid(dataObj.getString("uuid"));
                                infoData.setMatter(dataObj.getString("matter"));
                                infoData.setStatus(dataObj.getString("status"));
                                infoData.setUser(dataObj.getString("user"));
                                infoData.setGzcUuid(dataObj.getString("gzcUuid"));
                                infoData.setGzcName(dataObj.getString("gzcName"));
                                infoData.setBsdtUuid(dataObj.getString("bsdtUuid"));
                                infoData.setBsdtName(dataObj.getString("bsdtName"));
                                infoData.setContactNumber(dataObj.getString("contactNumber"));
                                infoData.setYtCode(dataObj.getString("ytCode"));//用途代码
                                infoData.setYtName(dataObj.getString("ytName"));//用途名称
                                infoData.setSydCode(dataObj.getString("sydCode"));//使用地
                                infoData.setSydName(dataObj.getString("sydName"));
                                infoData.setSxlxCode(dataObj.getString("sxlxCode"));//1 国内民事
                                infoData.setSxlxName(dataObj.getString("sxlxName"));
                                infoData.setFyyzCode(dataObj.getString("fyyzCode"));
                                infoData.setFyyzName(dataObj.getString("fyyzName"));
                                infoData.setGzsxCode(dataObj.getString("gzsxCode"));
                                infoData.setGzsxName(dataObj.getString("gzsxName"));
                                infoData.setGzsxJson(dataObj.getString("gzsxJson"));
                                infoData.setDsrsJson(dataObj.getString("dsrsJson"));
                                if (dataObj.has("remark")) {
                                    infoData.setRemark(dataObj.getString("remark"));
                                }
                                infoData.setWebCaseMatterInfo_all(dataObj.getString("webCaseMatterInfo_all"));//附件


                                Gson gson = new Gson();
                                // The order is parsed only when present. It is later read by the
                                // pay button and by payHandler for the price and order number.
                                if (dataObj.has("order")) {
                                    if (dataObj.getJSONObject("order") != null) {
                                        infoData.setOrder(gson.fromJson(dataObj.getJSONObject("order").toString(), ApplyDetailModel.InfoData.OrderBean.class));//支付信息
                                    }
                                }
                                // "webCaseMatterInfo_all" is a JSON array held as a string. A
                                // non-empty result reveals the file row labelled "查看附件" and
                                // replaces the adapter data with the new list.
                                if (dataObj.has("webCaseMatterInfo_all")) {
                                    if (!StringUtils.isEmpty(dataObj.getString("webCaseMatterInfo_all"))) {
                                        JSONArray webCaseMatterInfo_all = new JSONArray(dataObj.getString("webCaseMatterInfo_all"));
                                        enclosureForms = gson.fromJson(webCaseMatterInfo_all.toString(), new TypeToken<List<EnclosureFormModel.InfoData>>() {
                                        }.getType());
                                        if (enclosureForms != null && enclosureForms.size() > 0) {
                                            fileLine.setVisibility(View.VISIBLE);
                                            tvFileLine.setText("查看附件");
                                            fileAdapter.updateData(enclosureForms, hasApplyUuid);
                                        }
                                    }
                                }

                                // "dsrsJson" is parsed into PartyInfoBean objects; fillApplyDetail
                                // later copies them into parties.
                                infoData.setApplicant(gson.fromJson(new JSONArray(dataObj.getString("dsrsJson")).toString(), new TypeToken<List<PartyInfoBean>>() {
                                }.getType()));

                                // Only the first entry of the matter array is read; its "gzsFS"
                                // copy count goes into tvNumber.
                                String gzsxJson = dataObj.getString("gzsxJson");
                                if (!StringUtils.isEmpty(gzsxJson)) {
                                    JSONArray jsonArray = new JSONArray(gzsxJson);
                                    JSONObject matterJson = jsonArray.getJSONObject(0);
                                    String gzsFS = matterJson.getString("gzsFS");//公证份数
                                    setTextIfNotEmpty(tvNumber, gzsFS + "");

                                    // "templateData" is expected to hold three arrays: record,
                                    // proctor, testimony. A slot whose first element is null hides
                                    // its row. Fewer than three slots make getJSONArray throw and
                                    // stop the parse.
                                    JSONArray teplate = matterJson.getJSONArray("templateData");
                                    if (teplate != null && teplate.length() != 0) {
                                        if (teplate.getJSONArray(0) != null && !teplate.getJSONArray(0).isNull(0)) {
                                            JSONObject the_record_form = teplate.getJSONArray(0).getJSONObject(0);
                                            // Field values are taken only from the slot's first
                                            // template object, but the whole slot string is kept
                                            // so every template name can be shown.
                                            recordFormData = collectFormData(the_record_form);
                                            recordFormJson = teplate.getJSONArray(0).toString();
                                        } else {
                                            layout_the_record_form.setVisibility(View.GONE);
                                        }
                                        if (teplate.getJSONArray(1) != null && !teplate.getJSONArray(1).isNull(0)) {
                                            JSONObject proctor_form = teplate.getJSONArray(1).getJSONObject(0);
                                            proctorFormData = collectFormData(proctor_form);
                                            proctorFormJson = teplate.getJSONArray(1).toString();
                                        } else {
                                            layout_proctor_form.setVisibility(View.GONE);
                                        }
                                        LogUtil.e("--------dsTpFileData---" + proctorFormData);
                                        if (teplate.getJSONArray(2) != null && !teplate.getJSONArray(2).isNull(0)) {
                                            JSONObject testimony_form = teplate.getJSONArray(2).getJSONObject(0);
                                            testimonyFormData = collectFormData(testimony_form);
                                            testimonyFormJson = teplate.getJSONArray(2).toString();
                                        } else {
                                            layout_testimony_form.setVisibility(View.GONE);
                                        }
                                        // Rewrites the three template rows with the comma-joined
                                        // names of the stored slots.
                                        refreshFormViews();
                                    }

                                }
                                // applyDetail must be assigned before fillApplyDetail, because
                                // updateStatus reads its remark for the rejected status.
                                applyDetailModel.setData(infoData);
                                applyDetail = applyDetailModel.getData();
                                fillApplyDetail(IxbelioActivity.this, applyDetail);
                            }
                        } else {
                            ToastUtil.showLong(IxbelioActivity.this, msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Any HTTP or transport failure ends with the same timeout toast, whatever the
                    // status code.
                    dismissLoading();
                    ToastUtils.showToast(IxbelioActivity.this, "网络超时，请稍后重试");
                }
            });
        } catch (Exception e) {
            // This catch covers only building and sending the request; response errors go through
            // the callbacks above.
            ToastUtils.showToast(IxbelioActivity.this, "登录失败,请稍后重试,未知错误" + e.getMessage());
            dismissLoading();
        }

    }

    public final void buildMattersJson() {
        // Rebuilds proctorFormJson from matterForms. Each form with a non-empty fileForm becomes
        // {tpUuid, tpName, tpFileForm, tpFileData:{}}, and forms without one are skipped. Any
        // JSONException stops the loop and leaves proctorFormJson unchanged.
        try {
            Gson gson = new Gson();
            JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < matterForms.size(); i++) {
                IxbelioFormModel.InfoData.MattersFormBean formItem = matterForms.get(i);
                String fileForm = formItem.getFileForm();
                if (StringUtils.isEmpty(fileForm)) {
                    continue;
                }
                JSONObject formObj = new JSONObject();
                formObj.put("tpUuid", formItem.getUuid());
                formObj.put("tpName", formItem.getName());
                List<IxbelioFormBean> arr = new ArrayList<IxbelioFormBean>();
                try {
                    JSONArray fileFormArr = new JSONArray(fileForm);
                    // Only the first element is checked. Nested rows are flattened in order, so
                    // [[a,b],[c]] yields the fields a, b, c; a flat array is read directly.
                    if (fileFormArr.length() > 0 && fileFormArr.get(0) instanceof JSONArray) {
                        for (int j = 0; j < fileFormArr.length(); j++) {
                            JSONArray fileFormTmp = (JSONArray) fileFormArr.get(j);
                            for (int k = 0; k < fileFormTmp.length(); k++) {
                                arr.add(gson.fromJson(fileFormTmp.get(k).toString(), IxbelioFormBean.class));
                            }
                        }
                    } else {
                        arr = gson.fromJson(fileFormArr.toString(), new TypeToken<List<IxbelioFormBean>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    // When parsing fails, arr keeps whatever was added before the failure, so the
                    // form is still emitted with a shorter or empty tpFileForm.
                    e.printStackTrace();
                }

                // Gson can return null for a JSON null; then "tpFileForm" is left out of this
                // entry.
                if (arr != null) {
                    JSONArray fileArr = new JSONArray();
                    for (int j = 0; j < arr.size(); j++) {
                        // Each bean goes through Gson and back into a JSONObject, so its keys
                        // follow IxbelioFormBean's serialized field names.
                        fileArr.put(new JSONObject(gson.toJson(arr.get(j))));
                    }
                    formObj.put("tpFileForm", fileArr);
                }
                // The template is sent with no field values filled in.
                formObj.put("tpFileData", new JSONObject());
                jsonArr.put(formObj);
            }
            proctorFormJson = jsonArr.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public final JSONArray buildEnclosureJson() {
        // Maps each attachment to a server object. "webCaseUuid" is always empty, and
        // "materRuleDetailUuid" takes the item uuid, falling back to getMaterRuleDetailUuid when
        // that is empty. A null or empty list gives []. An exception stops the loop and returns
        // the entries built so far.
        JSONArray jsonArr = new JSONArray();
        try {
            if (enclosureForms != null && enclosureForms.size() > 0) {
                for (int i = 0; i < enclosureForms.size(); i++) {
                    EnclosureFormModel.InfoData itemObj = enclosureForms.get(i);
                    JSONObject matterObj = new JSONObject();
                    matterObj.put("webCaseUuid", "");
                    matterObj.put("materRuleDetailUuid", StringUtils.isEmpty(itemObj.getUuid()) ? itemObj.getMaterRuleDetailUuid() : itemObj.getUuid());
                    matterObj.put("materRuleUuid", itemObj.getMaterRuleUuid());

                    matterObj.put("name", itemObj.getName());
                    // The server's gzsx fields are filled from the item's gzlb fields.
                    matterObj.put("gzsxCode", itemObj.getGzlbCode());
                    matterObj.put("gzsxName", itemObj.getGzlbName());

                    // "sysFile_all" is written only when the item has files, and it carries just
                    // each file's uuid.
                    if (itemObj.getFile() != null && itemObj.getFile().size() > 0) {
                        JSONArray sysFileAllJsonArray = new JSONArray();
                        for (int j = 0; j < itemObj.getFile().size(); j++) {
                            JSONObject uuidObj = new JSONObject();
                            uuidObj.put("uuid", itemObj.getFile().get(j).getUuid());
                            sysFileAllJsonArray.put(uuidObj);
                        }
                        matterObj.put("sysFile_all", sysFileAllJsonArray);
                    }

                    jsonArr.put(matterObj);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonArr;
    }

    //刷新模板名称显示
    public final void refreshFormViews() {
        // Each non-empty slot string shows its joined names. If joinTemplateNames fails it returns
        // null, and setTextIfNotEmpty then leaves the row unchanged.
        if (!StringUtils.isEmpty(proctorFormJson)) {
            setTextIfNotEmpty(tvProctorForm, joinTemplateNames(proctorFormJson));
        }
        if (!StringUtils.isEmpty(recordFormJson)) {
            setTextIfNotEmpty(tvTheRecordForm, joinTemplateNames(recordFormJson));
        }
        if (!StringUtils.isEmpty(testimonyFormJson)) {
            setTextIfNotEmpty(tvTestimonyForm, joinTemplateNames(testimonyFormJson));
        }
    }

    public final void showContactPhone(String officeName, String number) {
        // The span starts right after the prefix, which is officeName plus five characters plus a
        // newline. For "AB" and "12345" the prefix length is 8, so the number spans [8, 13). A
        // null argument prints as "null" through string concatenation.
        SpannableStringBuilder builtSpanned = new SpannableStringBuilder(officeName + "联系电话：\n" + number);//新建一个可变的字符串
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default underline that ClickableSpan would otherwise draw under the
                // number.
                ds.setUnderlineText(false);//设置字体下划线是否显示
            }

            @Override
            public void onClick(View widget) {
                dialPhone(number);//点击跳转到拨号界面
            }
        };
        // Both spans cover exactly the number, so only the number is coloured and clickable.
        builtSpanned.setSpan(new ForegroundColorSpan(Color.parseColor("#439FFF")), (officeName + "联系电话：\n").length(), (officeName + "联系电话：\n" + number).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builtSpanned.setSpan(clickSpan, (officeName + "联系电话：\n").length(), (officeName + "联系电话：\n" + number).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPhoneNumber.setMovementMethod(LinkMovementMethod.getInstance());//TextView设置movement才能使设置的点击事件起作用
        tvPhoneNumber.setText(builtSpanned);
    }

    public final void updateStatus(String status, String user) {
        // Maps each status string to the status colour and the three buttons. The submit label set
        // here is also the state that submitClick compares against ("撤 销", "重新编辑"), so those
        // literals must match exactly. A status not listed leaves every view as it was.
        if ("待提交".equals(status)) {
            tvIxbelioStatus.setText(status);
            tvIxbelioStatus.setTextColor(Color.parseColor("#01B4E8"));
            llStatus.setVisibility(View.VISIBLE);
            btVideoContact.setVisibility(View.GONE);
            btPay.setVisibility(View.GONE);
            //只有当前登录者才可以提交
            if (PreferenceUtils.getUsername(this).equals(user)) {
                btSubmit.setVisibility(View.VISIBLE);
                btSubmit.setText("提 交 审 查");
            } else {
                btSubmit.setVisibility(View.GONE);
            }
        } else if ("待认证".equals(status)) {
            tvIxbelioStatus.setText(status);
            tvIxbelioStatus.setTextColor(Color.parseColor("#01B4E8"));
            llStatus.setVisibility(View.VISIBLE);
            btVideoContact.setVisibility(View.GONE);
            btPay.setVisibility(View.GONE);
            // Shows the cancel label, which submitClick turns into the cancel request.
            btSubmit.setVisibility(View.VISIBLE);
            btSubmit.setText("撤 销");
        } else if ("待审核".equals(status) || "已撤销".equals(status)) {
            tvIxbelioStatus.setText(status);
            tvIxbelioStatus.setTextColor(Color.parseColor("#01B4E8"));
            llStatus.setVisibility(View.VISIBLE);
            btVideoContact.setVisibility(View.GONE);
            btPay.setVisibility(View.GONE);
            // INVISIBLE keeps the button's space in the layout, while GONE in other branches
            // removes it.
            btSubmit.setVisibility(View.INVISIBLE);
        } else if ("审核不通过".equals(status)) {
            tvIxbelioStatus.setText(status);
            tvIxbelioStatus.setTextColor(Color.parseColor("#D2575F"));
            llStatus.setVisibility(View.VISIBLE);
            btVideoContact.setVisibility(View.GONE);
            btPay.setVisibility(View.GONE);
            btSubmit.setVisibility(View.VISIBLE);
            btSubmit.setText("重新编辑");
            // Reads applyDetail, so this branch requires the detail to be assigned before
            // updateStatus runs.
            if (!StringUtils.isEmpty(applyDetail.getRemark())) {
                ll_ixbelio_remark.setVisibility(View.VISIBLE);
                tv_ixbelio_remark.setText(applyDetail.getRemark());
            }
        } else if ("待公证".equals(status)) {
            tvIxbelioStatus.setText(status);
            tvIxbelioStatus.setTextColor(Color.parseColor("#439FFF"));
            llStatus.setVisibility(View.VISIBLE);
            // Only this status reveals video contact without payment.
            btVideoContact.setVisibility(View.VISIBLE);
            btPay.setVisibility(View.GONE);
            btSubmit.setVisibility(View.GONE);
        } else if ("已完成".equals(status) || "已撤销".equals(status)) {
            tvIxbelioStatus.setText(status);
            tvIxbelioStatus.setTextColor(Color.parseColor("#4D4D4D"));
            llStatus.setVisibility(View.VISIBLE);
            btVideoContact.setVisibility(View.GONE);
            btPay.setVisibility(View.GONE);
            btSubmit.setVisibility(View.INVISIBLE);
        } else if ("待付款".equals(status)) {
            tvIxbelioStatus.setText(status);
            tvIxbelioStatus.setTextColor(Color.parseColor("#439FFF"));
            llStatus.setVisibility(View.VISIBLE);
            btVideoContact.setVisibility(View.GONE);
            btSubmit.setVisibility(View.GONE);
            btPay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 跳转到拨号界面，同时传递电话号码
     */
    public void dialPhone(String userPhone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userPhone));
        startActivity(dialIntent);
    }

    public final String joinTemplateNames(String data) {
        // Joins every "tpName" with commas, with none after the last: [{tpName:"A"},{tpName:"B"}]
        // gives "A,B" and [] gives "". Any parse error or missing "tpName" returns null.
        try {
            JSONArray jsonArr = new JSONArray(data);
            String res = "";
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject obj = (JSONObject) jsonArr.get(i);
                if (i != jsonArr.length() - 1) {
                    res += obj.getString("tpName") + ",";
                } else {
                    res += obj.getString("tpName");
                }
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ixbelio;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Binding must come first because every step below touches bound views.
        ButterKnife.bind(this);
        NavBar navBar = new NavBar(this);
        navBar.setTitle("公 证 申 请");
        navBar.hideRight();
        // The receiver stays registered until its first broadcast, at which point it unregisters
        // itself.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aoya.fulipal.wenxin.SENDBROADCAST");
        registerReceiver(wxPayReceiver, filter);
        // Same preference file that supplies the request tokens.
        loginPrefs = this.getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
        parties = new ArrayList<>();
        // The first party is the logged-in user. It gets a random uuid and the stored name, id
        // number and phone, with empty strings for optional fields.
        PartyInfoBean mPartyInfoBean = new PartyInfoBean();
        mPartyInfoBean.setUuid(UUID.randomUUID().toString());
        mPartyInfoBean.setDsrName(PreferenceUtils.getUsername(this));
        mPartyInfoBean.setDsrZjhm(PreferenceUtils.getIdCardNumber(this));
        String dsrZjlx = PreferenceUtils.getIdCardType(this);
        //证件类型转换
        if ("414".equals(dsrZjlx)) {
            dsrZjlx = "3";
        } else if ("516".equals(dsrZjlx)) {
            dsrZjlx = "5";
        }
        mPartyInfoBean.setDsrZjlx(dsrZjlx);
        mPartyInfoBean.setDsrCellPhone(PreferenceUtils.getPhoneNumber(this));
        mPartyInfoBean.setDsrFyName("");
        mPartyInfoBean.setDsrCyName("");
        mPartyInfoBean.setDsrZjAddress("");
        mPartyInfoBean.setDsrFixedTel("");
        mPartyInfoBean.setDsrEmail("");
        mPartyInfoBean.setDsrAddress("");
        mPartyInfoBean.setDsrIsLqr("2");
        // For type "1", birthday and gender come from the id number: gender is "1" when
        // StringUtils.isSex returns "男", otherwise "2". Other types use the stored profile values.
        if ("1".equals(dsrZjlx)) {
            mPartyInfoBean.setDsrBirthday(StringUtils.getBirthday(mPartyInfoBean.getDsrZjhm()));//生日
            mPartyInfoBean.setDsrGender("男".equals(StringUtils.isSex(mPartyInfoBean.getDsrZjhm())) ? "1" : "2");//性别  根据身份证号识别
        } else {
            mPartyInfoBean.setDsrBirthday(PreferenceUtils.getBirthday(this));
            mPartyInfoBean.setDsrGender(PreferenceUtils.getSex(this) + "");
        }
        parties.add(mPartyInfoBean);
        // In this mode the default party is later replaced by the loaded applicants in
        // fillApplyDetail.
        hasApplyUuid = getIntent().hasExtra("apply_uuid");
        if (hasApplyUuid) {
            applyUuid = getIntent().getStringExtra("apply_uuid");
        }
        // The list is created before the adapter so both share it; later reassignments pass the
        // new list through updateData.
        enclosureForms = new ArrayList<>();
        fileAdapter = new FileListAdapter(this, enclosureForms, hasApplyUuid);
        LinearLayoutManager fileManager = new LinearLayoutManager(this);
        fileManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileRecyclerView.setLayoutManager(fileManager);
        fileRecyclerView.setAdapter(fileAdapter);
        partyAdapter = new PartyAdapter(this, parties, hasApplyUuid);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        party_recyclerView.setLayoutManager(manager);
        party_recyclerView.setAdapter(partyAdapter);
        updateMoreButton();

        // Tapping a party opens the editor with request 101 so the result replaces that position.
        // "apply_uuid" is sent there as the int 1, acting as a flag.
        partyAdapter.setListener((dataBean, position) -> {
            Intent intent = new Intent(this, PartyInfoAddActivity.class);
            intent.putExtra("bean", dataBean);
            intent.putExtra("position", position);
            if (getIntent().hasExtra("apply_uuid")) {
                intent.putExtra("apply_uuid", 1);
            }
            startActivityForResult(intent, 101);
        });

        fileAdapter.setListener((dataBean, position) -> {
            //屏蔽快速点击
            long currentTimeMillis = System.currentTimeMillis();
            boolean fastClick;
            if (currentTimeMillis - CacheUtil.lastClickTime < 1000L) {
                fastClick = true;
            } else {
                CacheUtil.lastClickTime = currentTimeMillis;
                fastClick = false;
            }
            if (fastClick) {
                return;
            }
            Intent intent = new Intent(this, IxbelioFileActivity.class);
            // Here "apply_uuid" is sent as a boolean, not the uuid string.
            if (hasApplyUuid && !StringUtils.isEmpty(getIntent().getStringExtra("apply_uuid"))) {
                intent.putExtra("apply_uuid", hasApplyUuid);
            }
            intent.putExtra("isReDoSubmit", reDoSubmit);
            intent.putExtra("isUpdateFile", updateFile);
            intent.putExtra("enclosureForm", dataBean);
            intent.putExtra("enclosureFormPosition", position);
            startActivityForResult(intent, 110);
        });

        if (hasApplyUuid) {
            // Existing application: load the detail and hide the arrows and rows used for editing,
            // so choices stay read-only.
            showDefaultLoading();
            loadApplyDetail();

            lvMethod.setVisibility(View.INVISIBLE);
            lvLanguage.setVisibility(View.INVISIBLE);
            lvUseArea.setVisibility(View.INVISIBLE);

            ivMattersType.setVisibility(View.INVISIBLE);
            lvIxbelioMatters.setVisibility(View.INVISIBLE);
            lvUse.setVisibility(View.INVISIBLE);
            ll_current_office.setVisibility(View.GONE);

            ll_one.setVisibility(View.GONE);
            ll_two.setVisibility(View.GONE);
            layout_add_party.setVisibility(View.GONE);

        } else {
            // New application: office identity and contact number come from these intent extras.
            organUuid = getIntent().getStringExtra("id");
            organName = getIntent().getStringExtra("name");
            officeUuid = getIntent().getStringExtra("bsdtUuid");
            officeName = getIntent().getStringExtra("bsdtName");
            contactNumber = getIntent().getStringExtra("contactNumber");
            fileLine.setVisibility(View.GONE);
            ll_current_office.setVisibility(View.VISIBLE);
            ll_one.setVisibility(View.VISIBLE);
            layout_add_party.setVisibility(View.VISIBLE);

            // Default codes are paired with their display names; the pickers for requests 106 to
            // 109 can replace them.
            matterTypeCode = "1";//1 国内民事
            matterTypeName = "国内民事";
            setTextIfNotEmpty(tvMattersType, matterTypeName);
            areaCode = "156";//中国
            areaName = "中国";
            setTextIfNotEmpty(tvUseArea, areaName);
            languageCode = "27";//不翻译
            languageName = "不翻译";
            setTextIfNotEmpty(tvLanguage, languageName);
            useCode = "99";//其他
            useName = "其他";
            setTextIfNotEmpty(tvUse, useName);

            tvIxbelioOrgan.setText(organName);
            tvIxbelioOrganOffice.setText(officeName);
            showContactPhone(organName, contactNumber);
            partyAdapter.setParties(parties);
            updateMoreButton();

            // "确认提交" leads submitClick to validation and then the face check.
            btSubmit.setVisibility(View.VISIBLE);
            btSubmit.setText("确认提交");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results without data are ignored. Branches are tested in order, so a resultCode of 102
        // after request 101 removes the party instead of replacing it, because that test comes
        // first.
        if (data != null) {
            if (requestCode == 102) {
                // The list returned from PartyInfoActivity replaces parties wholesale.
                parties = (List<PartyInfoBean>) data.getSerializableExtra("list");
                partyAdapter.setParties(parties);
                updateMoreButton();
            } else if (requestCode == 100) {
                PartyInfoBean bean = (PartyInfoBean) data.getSerializableExtra("bean");
                parties.add(bean);
                partyAdapter.setParties(parties);
                updateMoreButton();
            } else if (resultCode == 102) {
                PartyInfoBean bean = (PartyInfoBean) data.getSerializableExtra("bean");
                // Removes by index, with 0 when the extra is missing.
                parties.remove(data.getIntExtra("position", 0));
                partyAdapter.setParties(parties);
                updateMoreButton();
            } else if (requestCode == 101) {
                PartyInfoBean bean = (PartyInfoBean) data.getSerializableExtra("bean");
                // Replaces the party at the returned index, with 0 when the extra is missing.
                parties.set(data.getIntExtra("position", 0), bean);
                partyAdapter.setParties(parties);
                updateMoreButton();
            } else if (requestCode == 103) {
                // Choosing a matter sends up to three requests whose callbacks fill the materials
                // and templates: required materials, doc_type=5 templates, and doc_type=3
                // templates only while matterForms is empty. A loading indicator is shown once,
                // before the first.
                notarialBean = (NotarialModel.InfoData.NotarialBean) data.getSerializableExtra("bean");
                String gzsxCode = notarialBean.getGzsxCode();//请求公证事项所需要的材料
                try {
                    showDefaultLoading();
                    RequestOption option = new RequestOption();
                    option.needSession = true;
                    option.shouldCache = false;
                    // organUuid is sent as "organUuid" here and as "office_uuid" in the template
                    // queries.
                    option.url = AppConfig.enclosureFormPath + "?organUuid=" + organUuid + "&gzlbCode=" + gzsxCode;
                    option.reqType = RequestOption.ReqType.GET;
                    option.responseClass = EnclosureFormModel.class;
                    HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
                    EnclosureFormCallback callback = new EnclosureFormCallback(this);
                    dispatcher.send(option, callback);
                } catch (Exception e) {
                    ToastUtils.showToast(this, e.getMessage());
                    dismissLoading();
                }
                //根据事项获取文书模板(doc_type=5)
                try {
                    RequestOption option = new RequestOption();
                    option.needSession = true;
                    option.shouldCache = false;
                    option.url = AppConfig.mattersFormPath + "?page=1&page_size=10&office_uuid=" + organUuid + "&matter_code=" + notarialBean.getGzsxCode() + "&doc_type=5";
                    option.reqType = RequestOption.ReqType.GET;
                    option.responseClass = IxbelioFormModel.class;
                    HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
                    IxbelioItemsCallback callback = new IxbelioItemsCallback(this);
                    dispatcher.send(option, callback);
                } catch (Exception e) {
                    ToastUtils.showToast(this, e.getMessage());
                    dismissLoading();
                }
                //根据事项获取文书模板(doc_type=3)
                if (matterForms == null || matterForms.size() == 0) {
                    try {
                        RequestOption option = new RequestOption();
                        option.needSession = true;
                        option.shouldCache = false;
                        option.url = AppConfig.mattersFormPath + "?page=1&page_size=10&office_uuid=" + organUuid + "&matter_code=" + notarialBean.getGzsxCode() + "&doc_type=3";
                        option.reqType = RequestOption.ReqType.GET;
                        option.responseClass = IxbelioFormModel.class;
                        HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
                        IxbelioFormCallback callback = new IxbelioFormCallback(this);
                        dispatcher.send(option, callback);
                    } catch (Exception e) {
                        ToastUtils.showToast(this, e.getMessage());
                        dismissLoading();
                    }
                }

                // The matter label is updated at once, before any request completes.
                setTextIfNotEmpty(tvIxbelioMatters, notarialBean.getGzsxName());
            } else if (requestCode == 105) {
                //face verify
                String faceVerifyToken = data.getStringExtra("face_verify_token");
                // The face check returned a token, so the application body is assembled and posted
                // in one step.
                showDefaultLoading();
                try {
                    requestJson = new JSONObject();
                    Gson gson = new Gson();
                    requestJson.put("lyLx", "1");
                    // A new random "dsrsUuid" is generated on every submission.
                    requestJson.put("dsrsUuid", UUID.randomUUID().toString());
                    requestJson.put("gzcUuid", organUuid);
                    requestJson.put("gzcName", organName);
                    requestJson.put("sxlxCode", matterTypeCode);
                    requestJson.put("sxlxName", matterTypeName);
                    requestJson.put("bsdtUuid", officeUuid);
                    requestJson.put("bsdtName", officeName);
                    requestJson.put("contactNumber", contactNumber);
                    requestJson.put("ytCode", useCode);
                    requestJson.put("ytName", useName);
                    requestJson.put("sydCode", areaCode);
                    requestJson.put("sydName", areaName);
                    requestJson.put("fyyzCode", languageCode);
                    requestJson.put("fyyzName", languageName);
                    requestJson.put("gzsxCode", notarialBean.getGzsxCode());
                    requestJson.put("gzsxName", notarialBean.getGzsxName());
                    // Attachments are sent as a JSON array, while "gzsxJson" below is sent as a
                    // string.
                    requestJson.put("webCaseMatterInfo_all", buildEnclosureJson());
                    try {
                        JSONArray gzsxJsonArray = new JSONArray();
                        JSONObject gzsxJson = new JSONObject();
                        gzsxJson.put("gzsxCode", notarialBean.getGzsxCode());
                        gzsxJson.put("gzsxName", notarialBean.getGzsxName());
                        // Copy count "1" and "rzFS" "0" are fixed regardless of tvNumber.
                        gzsxJson.put("gzsFS", "1");
                        gzsxJson.put("rzFS", "0");

                        // templateData always has three entries in the order record, proctor,
                        // testimony, and an empty slot is sent as []. Only the third slot can fall
                        // back to a blank template built from templateMatters.
                        JSONArray templateDataJson = new JSONArray();
                        if (!StringUtils.isEmpty(recordFormJson)) {
                            templateDataJson.put(new JSONArray(recordFormJson));
                        } else {
                            templateDataJson.put(new JSONArray());
                        }
                        if (!StringUtils.isEmpty(proctorFormJson)) {
                            templateDataJson.put(new JSONArray(proctorFormJson));
                        } else {
                            templateDataJson.put(new JSONArray());
                        }
                        if (!StringUtils.isEmpty(testimonyFormJson)) {
                            templateDataJson.put(new JSONArray(testimonyFormJson));
                        } else {
                            if (templateMatters != null && templateMatters.size() > 0) {
                                templateDataJson.put(buildMatterJson(templateMatters.get(0)));
                            } else {
                                templateDataJson.put(new JSONArray());
                            }
                        }

                        gzsxJson.put("templateData", templateDataJson);
                        gzsxJsonArray.put(gzsxJson);

                        requestJson.put("gzsxJson", gzsxJsonArray.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Parties are serialized as a JSON string, not a nested array.
                    requestJson.put("dsrsJson", gson.toJson(parties));
                    requestJson.put("face_verify_token", faceVerifyToken);

                    requestJson.put("certificate_number", "1");

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // A new OkHttpClient posts the body with the same cookie and CSRF headers;
                // IxbelioSubmitHttpCallback handles the asynchronous response.
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON_TYPE, requestJson.toString());
                Request request = new Request.Builder().url(AppConfig.applyAddPath).post(body).addHeader("cookie", "csrftoken=" + loginPrefs.getString("csrToken", "") + "; sessionid=" + loginPrefs.getString("sessionid", "")).addHeader("X-CSRFToken", loginPrefs.getString("csrToken", "")).addHeader("referer", "https://server.notary.example/.").build();
                Call call = client.newCall(request);
                call.enqueue(new IxbelioSubmitHttpCallback(this));
            } else if (requestCode == 104) {//读的是json
                // "doc_type" picks the slot: "3" proctor, "4" record, "5" testimony, matching the
                // view tags in viewClick. Any other value changes nothing but still refreshes the
                // labels.
                String docType = data.getStringExtra("doc_type");
                if ("3".equals(docType)) {
                    proctorFormJson = data.getStringExtra("jsonArray");
                    proctorFormData = (List<String>) data.getSerializableExtra("tpFileData");
                } else if ("4".equals(docType)) {
                    recordFormJson = data.getStringExtra("jsonArray");
                    recordFormData = (List<String>) data.getSerializableExtra("tpFileData");
                } else if ("5".equals(docType)) {
                    testimonyFormJson = data.getStringExtra("jsonArray");
                    testimonyFormData = (List<String>) data.getSerializableExtra("tpFileData");
                }

                refreshFormViews();
            } else if (requestCode == 106) {
                // Results 106 to 109 store a code and name pair and show the name, if it is
                // non-empty.
                useCode = data.getStringExtra("ytCode");
                useName = data.getStringExtra("ytName");
                setTextIfNotEmpty(tvUse, useName);
            } else if (requestCode == 107) {
                languageCode = data.getStringExtra("fyyzCode");
                languageName = data.getStringExtra("fyyzName");
                setTextIfNotEmpty(tvLanguage, languageName);
            } else if (requestCode == 108) {
                areaCode = data.getStringExtra("sydCode");
                areaName = data.getStringExtra("sydName");
                setTextIfNotEmpty(tvUseArea, areaName);
            } else if (requestCode == 109) {
                matterTypeCode = data.getStringExtra("sxlxCode");
                matterTypeName = data.getStringExtra("sxlxName");
                setTextIfNotEmpty(tvMattersType, matterTypeName);
            } else if (requestCode == 110) {
                // The edited attachment replaces the one at the returned index, with 0 when the
                // extra is missing.
                enclosureData = (EnclosureFormModel.InfoData) data.getSerializableExtra("enclosureForm");
                enclosurePosition = data.getIntExtra("enclosureFormPosition", 0);
                enclosureForms.set(enclosurePosition, enclosureData);
                fileAdapter.updateData(enclosureForms, hasApplyUuid);
            }
        }
        // super runs last for every result, including those without data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.bt_submit, R.id.bt_pay, R.id.bt_video_contact})
    public void submitClick(View view) {
        // The submit button's current label selects the action: cancel, re-edit, submit a pending
        // application, or validate and submit a new one.
        if (view.getId() == R.id.bt_submit) {
            if ("撤 销".equals(btSubmit.getText().toString())) {
                try {
                    // Cancels through a GET carrying the intent's apply_uuid;
                    // IxbelioSubmitCallback handles the reply.
                    showDefaultLoading();
                    RequestOption option = new RequestOption();
                    option.needSession = true;
                    option.shouldCache = false;
                    option.url = AppConfig.applyCancelPath + "?apply_uuid=" + getIntent().getStringExtra("apply_uuid");
                    option.reqType = RequestOption.ReqType.GET;
                    option.responseClass = ApplyDetailModel.class;
                    HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
                    IxbelioSubmitCallback callback = new IxbelioSubmitCallback(this);
                    dispatcher.send(option, callback);
                } catch (Exception e) {
                    ToastUtils.showToast(this, e.getMessage());
                    dismissLoading();
                }
            } else if ("重新编辑".equals(btSubmit.getText().toString())) {
                // Re-edit turns the loaded application back into an editable new one. Clearing
                // hasApplyUuid unlocks the option rows, and the values are copied from applyDetail
                // into the edit fields.
                hasApplyUuid = false;
                reDoSubmit = true;
                Gson gson = new Gson();
                organUuid = applyDetail.getGzcUuid();
                organName = applyDetail.getGzcName();
                officeUuid = applyDetail.getBsdtUuid();
                officeName = applyDetail.getBsdtName();
                contactNumber = applyDetail.getContactNumber();
                matterTypeCode = applyDetail.getSxlxCode();
                matterTypeName = applyDetail.getSxlxName();
                // The matter is rebuilt with only its code and name, which is all submit reads
                // from it.
                notarialBean = new NotarialModel.InfoData.NotarialBean();
                notarialBean.setGzsxCode(applyDetail.getGzsxCode());
                notarialBean.setGzsxName(applyDetail.getGzsxName());

                matterTypeName = applyDetail.getSxlxName();
                setTextIfNotEmpty(tvMattersType, matterTypeName);
                areaCode = applyDetail.getSydCode();
                areaName = applyDetail.getSydName();
                setTextIfNotEmpty(tvUseArea, areaName);
                languageCode = applyDetail.getFyyzCode();
                languageName = applyDetail.getFyyzName();
                setTextIfNotEmpty(tvLanguage, languageName);
                useCode = applyDetail.getYtCode();
                useName = applyDetail.getYtName();
                setTextIfNotEmpty(tvUse, useName);

                tvIxbelioOrgan.setText(organName);
                tvIxbelioOrganOffice.setText(officeName);
                showContactPhone(organName, contactNumber);
                // dsrsJson is parsed into a new list that replaces parties.
                parties = gson.fromJson(applyDetail.getDsrsJson(), new PartyInfoListToken(this).getType());
                partyAdapter.setParties(parties);
                updateMoreButton();
                btSubmit.setVisibility(View.VISIBLE);
                // The new label sends the next click through validation and the face check.
                btSubmit.setText("确认提交");

                llStatus.setVisibility(View.GONE);
                ll_ixbelio_remark.setVisibility(View.GONE);


                fileLine.setVisibility(View.GONE);
                ll_current_office.setVisibility(View.VISIBLE);
                ll_one.setVisibility(View.VISIBLE);
                ll_two.setVisibility(View.VISIBLE);

                lvMethod.setVisibility(View.VISIBLE);
                lvLanguage.setVisibility(View.VISIBLE);
                lvUseArea.setVisibility(View.VISIBLE);

                ivMattersType.setVisibility(View.VISIBLE);
                lvIxbelioMatters.setVisibility(View.VISIBLE);
                lvUse.setVisibility(View.VISIBLE);

                try {
                    // Old attachments are reloaded. updateFile marks for the file screen that
                    // these existing files are being edited.
                    if (!StringUtils.isEmpty(applyDetail.getWebCaseMatterInfo_all())) {
                        enclosureForms = gson.fromJson(new JSONArray(applyDetail.getWebCaseMatterInfo_all()).toString(), new EnclosureInfoListToken(this).getType());
                        if (enclosureForms != null && enclosureForms.size() > 0) {
                            ll_two.setVisibility(View.VISIBLE);
                            updateFile = true;
                            fileAdapter.updateData(enclosureForms, hasApplyUuid);
                        }
                    }
                    String gzsxJson = applyDetail.getGzsxJson();
                    if (!StringUtils.isEmpty(gzsxJson)) {
                        // Same template-slot parsing as loadApplyDetail, so the slot strings and
                        // field values carry over into the resubmission.
                        JSONArray jsonArray = new JSONArray(gzsxJson);
                        JSONObject matterJson = jsonArray.getJSONObject(0);
                        String gzsFS = matterJson.getString("gzsFS");//公证份数
                        setTextIfNotEmpty(tvNumber, gzsFS + "");

                        JSONArray teplate = matterJson.getJSONArray("templateData");
                        if (teplate != null && teplate.length() != 0) {
                            if (teplate.getJSONArray(0) != null && !teplate.getJSONArray(0).isNull(0)) {
                                JSONObject the_record_form = teplate.getJSONArray(0).getJSONObject(0);
                                recordFormData = collectFormData(the_record_form);
                                recordFormJson = teplate.getJSONArray(0).toString();
                            } else {
                                layout_the_record_form.setVisibility(View.GONE);
                            }
                            if (teplate.getJSONArray(1) != null && !teplate.getJSONArray(1).isNull(0)) {
                                JSONObject proctor_form = teplate.getJSONArray(1).getJSONObject(0);
                                proctorFormData = collectFormData(proctor_form);
                                proctorFormJson = teplate.getJSONArray(1).toString();
                            } else {
                                layout_proctor_form.setVisibility(View.GONE);
                            }
                            if (teplate.getJSONArray(2) != null && !teplate.getJSONArray(2).isNull(0)) {
                                JSONObject testimony_form = teplate.getJSONArray(2).getJSONObject(0);
                                testimonyFormData = collectFormData(testimony_form);
                                testimonyFormJson = teplate.getJSONArray(2).toString();
                            } else {
                                layout_testimony_form.setVisibility(View.GONE);
                            }
                            refreshFormViews();
                        }

                    }
                } catch (Exception ex) {
                    // A parse failure here is only printed; fields set before it stay in place.
                    ex.printStackTrace();
                }

            } else if (hasApplyUuid && "待提交".equals(applyDetail.getStatus())) {
                try {
                    showDefaultLoading();
                    RequestOption option = new RequestOption();
                    option.needSession = true;
                    option.shouldCache = false;
                    option.url = AppConfig.applySubmitPath + "?apply_uuid=" + getIntent().getStringExtra("apply_uuid");
                    option.reqType = RequestOption.ReqType.GET;
                    option.responseClass = ApplyDetailModel.class;
                    HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
                    IxbelioDetailCallback callback = new IxbelioDetailCallback(this);
                    dispatcher.send(option, callback);
                } catch (Exception e) {
                    ToastUtils.showToast(this, e.getMessage());
                    dismissLoading();
                }
            } else {                //检查必填项
                // Checks run in order and stop at the first failure. With parties present but no
                // matter chosen, only "请选择公证事项" is shown.
                if (parties == null || parties.size() == 0) {
                    ToastUtil.showShort(this, "请选择当事人");
                    return;
                }
                if (notarialBean == null) {
                    ToastUtil.showShort(this, "请选择公证事项");
                    return;
                }
                if (StringUtils.isEmpty(areaCode) || StringUtils.isEmpty(areaName)) {
                    ToastUtils.showToast(this, "请选择使用地区");
                    return;
                }
                if (StringUtils.isEmpty(languageCode) || StringUtils.isEmpty(languageName)) {
                    ToastUtils.showToast(this, "请选择翻译语言");
                    return;
                }
                if (StringUtils.isEmpty(useCode) || StringUtils.isEmpty(useName)) {
                    ToastUtils.showToast(this, "请选择公证用途");
                    return;
                }
                //进入人脸识别
                Intent intent = new Intent(this, FaceLoginActivity.class);
                // The face screen returns "face_verify_token" to request 105, which sends the
                // application.
                startActivityForResult(intent, 105);
            }
        } else if (view.getId() == R.id.bt_pay) {
            //在线支付金额为零的处理
            if (applyDetail.getOrder().getPrice().doubleValue() == 0.0) {
                queryOrderStatus(new StringPairListener() {
                    @Override
                    public void onOrderStatus(String desc, String code) {
                        if (!"4".equals(desc)) {
                            tvIxbelioStatus.setText(desc);
                            tvIxbelioStatus.setTextColor(Color.parseColor("#439FFF"));
                            llStatus.setVisibility(View.VISIBLE);
                            btVideoContact.setVisibility(View.VISIBLE);
                            btPay.setVisibility(View.GONE);
                            btSubmit.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onWxOrderStatus(String desc, String code) {
                        if (!"4".equals(desc)) {
                            tvIxbelioStatus.setText(desc);
                            tvIxbelioStatus.setTextColor(Color.parseColor("#439FFF"));
                            llStatus.setVisibility(View.VISIBLE);
                            btVideoContact.setVisibility(View.VISIBLE);
                            btPay.setVisibility(View.GONE);
                            btSubmit.setVisibility(View.GONE);
                        }
                    }
                }, applyDetail.getOrder().getOrder_number(), false);
            } else {
                // The price is divided by 100 for display, so 1500 shows as "金额：￥15.0元".
                // payHandler receives the payment result.
                SpannableStringBuilder message = new SpannableStringBuilder("金额：￥" + applyDetail.getOrder().getPrice().doubleValue() / 100.0 + "元");
                startWxPay(applyDetail.getOrder().getOrder_number(), message, payHandler);
            }
        } else if (view.getId() == R.id.bt_video_contact) {
            //公证-视频联系
            Intent intent = new Intent(this, FaceLoginActivity.class);
            // Both extras carry the application uuid; the face screen is started with request code
            // 3.
            intent.putExtra("contractID", applyDetail.getUuid());
            intent.putExtra("applyId", applyDetail.getUuid());
            startActivityForResult(intent, 3);

        }
    }

    @OnClick({2131296930, 2131296729, 2131296775, 2131296781, 2131296823, 2131296777, 2131296857, 2131296856,
            2131296822, 2131296867, 2131296814, 2131296800, 2131296813})
    public void viewClick(View view) {
        // The switch dispatches by R.id constants; an id with no matching case does nothing.
        switch (view.getId()) {
            case R.id.layout_add_party:
                // At six parties the add row refuses with a toast; otherwise it opens the editor
                // with request 100.
                if (parties != null && parties.size() >= 6) {
                    ToastUtils.shortShow(this, "添加当事人已达上限");
                    return;
                }
                Intent intent1 = new Intent(this, PartyInfoAddActivity.class);
                startActivityForResult(intent1, 100);
                break;

            case R.id.layout_ixbelio_matters://选择公证事项
                // Matter, use, area and language rows ignore taps for a loaded application.
                if (hasApplyUuid) {
                    return;
                }
                Intent intent4 = new Intent(this, IxbelioMattersActivity.class);
                intent4.putExtra("id", organUuid);
                startActivityForResult(intent4, 103);
                break;
            case R.id.layout_the_record_form:
            case R.id.layout_proctor_form:
            case R.id.layout_testimony_form:
                // A loaded application needs its detail first, and a new one needs a matter first,
                // because the matter code is sent to the form screen.
                if (hasApplyUuid && applyDetail == null) {
                    return;
                }
                if (!hasApplyUuid && notarialBean == null) {
                    ToastUtil.showShort(this, "请先选择公证事项");
                    return;
                }
                Intent intent5 = new Intent(this, IxbelioFormActivity.class);
                intent5.putExtra("office_uuid", organUuid);
                if (hasApplyUuid) {
                    intent5.putExtra("matter_code", applyDetail.getGzsxCode());
                    intent5.putExtra("apply_uuid", getIntent().getStringExtra("apply_uuid"));
                    intent5.putExtra("gzsxName", applyDetail.getGzsxName());
                    intent5.putExtra("gzsxCode", applyDetail.getGzsxCode());
                } else {
                    intent5.putExtra("matter_code", notarialBean.getGzsxCode());
                    intent5.putExtra("gzsxName", notarialBean.getGzsxName());
                    intent5.putExtra("gzsxCode", notarialBean.getGzsxCode());
                }
                // The row's tag chooses both the data list passed in and the "doc_type" sent, so
                // each row's tag must be "3", "4" or "5".
                if ("3".equals(view.getTag().toString())) {
                    intent5.putExtra("tpFileData", (Serializable) proctorFormData);
                } else if ("4".equals(view.getTag().toString())) {
                    intent5.putExtra("tpFileData", (Serializable) recordFormData);
                } else if ("5".equals(view.getTag().toString())) {

                    intent5.putExtra("tpFileData", (Serializable) testimonyFormData);
                }

                intent5.putExtra("number", "1");
                intent5.putExtra("doc_type", view.getTag().toString());
                startActivityForResult(intent5, 104);
                break;
            case R.id.ixbelio_more_dsr:
                Intent intent = new Intent(this, PartyInfoActivity.class);
                // The whole list is passed in; result 102 replaces it.
                intent.putExtra("list", (Serializable) parties);
                if (hasApplyUuid) {
                    intent.putExtra("apply_uuid", getIntent().getStringExtra("apply_uuid"));
                }
                startActivityForResult(intent, 102);
                break;
            case R.id.layout_use:
                if (hasApplyUuid) {
                    return;
                }
                Intent intent2 = new Intent(this, IxbelioUseActivity.class);
                // IxbelioUseActivity serves both use ("type" "1", result 106) and area ("type"
                // "2", result 108).
                intent2.putExtra("type", "1");
                startActivityForResult(intent2, 106);
                break;
            case R.id.layout_use_area:
                if (hasApplyUuid) {
                    return;
                }
                Intent intent3 = new Intent(this, IxbelioUseActivity.class);
                intent3.putExtra("type", "2");
                startActivityForResult(intent3, 108);
                break;
            case R.id.ll_translation_language:
                if (hasApplyUuid) {
                    return;
                }
                // Language is chosen through IxbelioFormActivity with the literal "gzsxName" as
                // the extra value, and answers on request 107.
                Intent intent6 = new Intent(this, IxbelioFormActivity.class);
                intent6.putExtra("gzsxName", "gzsxName");
                startActivityForResult(intent6, 107);
                break;

        }
    }

    public final List<String> collectFormData(JSONObject template) {
        // Returns a one-element list holding a JSON object that maps each field named in
        // "tpFileForm" to its "tpFileData" value, skipping absent or empty values. For form
        // [{name:"a"},{name:"b"}] and data {a:"x",b:""} it yields ["{\"a\":\"x\"}"]. A null
        // template or any parse error returns an empty list.
        List<String> data = new ArrayList<>();
        if (template == null) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        try {
            JSONArray tpFileForm = template.getJSONArray("tpFileForm");
            JSONObject tpFileData = template.getJSONObject("tpFileData");
            Map<String, Object> fieldValues = new HashMap<String, Object>();
            for (int i = 0; i < tpFileForm.length(); i++) {
                JSONObject fileFormItem = new JSONObject(tpFileForm.get(i).toString());
                String k = fileFormItem.getString("name");
                if (!tpFileData.has(k)) {
                    continue;
                }
                String v = tpFileData.getString(k);
                if (StringUtils.isEmpty(v)) {
                    continue;
                }
                fieldValues.put(k, v);
            }
            data.add(gson.toJson(fieldValues));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public final JSONArray buildMatterJson(IxbelioFormModel.InfoData.MattersFormBean template) {
        // Builds a one-element array for a single template, using the same flattening as
        // buildMattersJson. It keeps "tpFileForm" as [] when fileForm is empty or unparsable, and
        // a null template gives [].
        JSONArray jsonArr = new JSONArray();
        if (template == null) {
            return jsonArr;
        }
        try {
            Gson gson = new Gson();
            JSONObject matterJson = new JSONObject();
            matterJson.put("tpUuid", template.getUuid());
            matterJson.put("tpName", template.getName());
            List<IxbelioFormBean> formBeans = new ArrayList<IxbelioFormBean>();
            try {
                if (!StringUtils.isEmpty(template.getFileForm())) {
                    JSONArray formRows = new JSONArray(template.getFileForm());
                    if (formRows.length() > 0 && formRows.get(0) instanceof JSONArray) {
                        for (int i = 0; i < formRows.length(); i++) {
                            JSONArray formRow = (JSONArray) formRows.get(i);
                            for (int j = 0; j < formRow.length(); j++) {
                                formBeans.add(gson.fromJson(formRow.get(j).toString(), IxbelioFormBean.class));
                            }
                        }
                    } else {
                        formBeans = gson.fromJson(formRows.toString(), new TypeToken<List<IxbelioFormBean>>() {
                        }.getType());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray formArray = new JSONArray();
            if (formBeans != null) {
                for (int i = 0; i < formBeans.size(); i++) {
                    formArray.put(new JSONObject(gson.toJson(formBeans.get(i))));
                }
            }
            matterJson.put("tpFileForm", formArray);
            matterJson.put("tpFileData", new JSONObject());
            jsonArr.put(matterJson);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonArr;
    }

    public void setTextIfNotEmpty(TextView tv, String str) {
        // Empty text keeps the placeholder and its colour; non-empty text also switches to the
        // filled-in colour.
        if (!StringUtils.isEmpty(str)) {
            tv.setText(str);
            tv.setTextColor(getResources().getColor(R.color.colorDialogTextMessage));
        }
    }

    /**
     * 在线支付处理
     */
    public Handler payHandler = new Handler() {
        // Created during activity construction, so it handles messages on the main thread and may
        // touch views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Whatever status the SDK reports, the order status is queried afterwards. Only
                // onOrderStatus updates the views, and only when desc is not "4".
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String resultInfo = "";
                    String resultStatus = "";
                    String errorMsg = "";
                    if (map != null) {
                        for (String key : map.keySet()) {
                            if (TextUtils.equals(key, "resultStatus")) {//支付状态
                                resultStatus = map.get(key);
                            } else if (TextUtils.equals(key, "result")) {//支付结果
                                resultInfo = map.get(key);
                            } else if (TextUtils.equals(key, "memo")) {//返回报错信息
                                errorMsg = map.get(key);
                            }
                        }
                    }
                    queryOrderStatus(new StringPairListener() {
                        @Override
                        public void onOrderStatus(String desc, String code) {
                            if (!"4".equals(desc)) {
                                tvIxbelioStatus.setText(desc);
                                tvIxbelioStatus.setTextColor(Color.parseColor("#439FFF"));
                                llStatus.setVisibility(View.VISIBLE);
                                btVideoContact.setVisibility(View.VISIBLE);
                                btPay.setVisibility(View.GONE);
                                btSubmit.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onWxOrderStatus(String desc, String code) {
                        }
                    }, applyDetail.getOrder().getOrder_number(), false);
                }
                break;
                case SDK_AUTH_FLAG:
                    // The toast appends the PayResult's string form to the success or failure
                    // text.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);

                    String resultStatus = payResult.resultStatus;
                    String errcode = payResult.resultCode;
                    // resultStatus 为9000且resultCode 为200时授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(errcode, "200")) {
                        ToastUtils.showToast(IxbelioActivity.this, getString(R.string.auth_success) + payResult);
                    } else {
                        ToastUtils.showToast(IxbelioActivity.this, getString(R.string.auth_failed) + payResult);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static wrappers that let code holding an IxbelioActivity reload the detail or reapply a
     * status.
     */
    public static void reloadApply(IxbelioActivity activity) {
        activity.loadApplyDetail();
    }

    public static void applyStatus(IxbelioActivity activity, String status, String user) {
        activity.updateStatus(status, user);
    }

    public static void fillApplyDetail(IxbelioActivity activity, ApplyDetailModel.InfoData applyDetail) {
        // Copies the loaded detail into the read-only views and party list, then applies the
        // status.
        activity.tvIxbelioOrgan.setText(applyDetail.getGzcName());
        activity.tvIxbelioOrganOffice.setText(applyDetail.getBsdtName());
        activity.showContactPhone(applyDetail.getGzcName(), applyDetail.getContactNumber());
        activity.setTextIfNotEmpty(activity.tvUseArea, applyDetail.getSydName());
        activity.setTextIfNotEmpty(activity.tvMattersType, applyDetail.getSxlxName());
        activity.setTextIfNotEmpty(activity.tvIxbelioMatters, applyDetail.getMatter());


        activity.setTextIfNotEmpty(activity.tvLanguage, applyDetail.getFyyzName());
        activity.setTextIfNotEmpty(activity.tvUse, applyDetail.getYtName());

        // clear and addAll keep the same list object, so the adapter and later edits share it.
        activity.parties.clear();
        activity.parties.addAll(applyDetail.getApplicant());
        activity.partyAdapter.setParties(activity.parties);
        activity.updateMoreButton();
        // organUuid is set here so form requests for a loaded application send the right office.
        activity.organUuid = applyDetail.getGzcUuid();

        // Runs last, because the status branches depend on the fields filled above.
        activity.updateStatus(applyDetail.getStatus(), applyDetail.getUser());
    }

    /**
     * 微信支付回调，查询订单状态
     */
    public BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters before anything else, so only the first broadcast is
            // handled. A code other than 0, or a missing one (-1), is then ignored.
            unregisterReceiver(wxPayReceiver);
            int errCode = intent.getIntExtra("wx_pay_code", -1);
            if (errCode == 0) {
                ToastUtil.showShort(IxbelioActivity.this, "成功");
                // The final argument true asks for the status through onWxOrderStatus, which
                // updates the views unless desc is "4".
                queryOrderStatus(new StringPairListener() {
                    @Override
                    public void onOrderStatus(String desc, String code) {
                    }

                    @Override
                    public void onWxOrderStatus(String desc, String code) {
                        if (!"4".equals(desc)) {
                            tvIxbelioStatus.setText(desc);
                            tvIxbelioStatus.setTextColor(Color.parseColor("#439FFF"));
                            llStatus.setVisibility(View.VISIBLE);
                            btVideoContact.setVisibility(View.VISIBLE);
                            btPay.setVisibility(View.GONE);
                            btSubmit.setVisibility(View.GONE);
                        }
                    }
                }, applyDetail.getOrder().getOrder_number(), true);
            }

        }
    };
}
