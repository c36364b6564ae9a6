/*
 * Shows the signed-in user's contracts that are waiting for signature and takes a chosen one
 * through to a signing call. Data flows one way: loadContracts fetches the list and wraps each
 * entry in a PdfItem held by a fresh PdfAdapter. A tap runs openPdf, then requestPdfUrl for the
 * detail URL, then confirmAndDownload for the network check, then downloadPdf. When the download
 * finishes, startTrtcCall opens TRTCCloudActivity on the local file. The steps share the adapter's
 * pdfs list by index, and the item's downloadUrl, which requestPdfUrl writes and startTrtcCall
 * reads.
 */
package com.renbevex.czy.yasea.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.AppConfig;
import app.miveno.SimpleDialog;
import app.http2.HttpRequestDispatcher;
import app.http2.ResultCallback;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.util.IsInternet;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.NavBar;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.ContractDetailBean;
import com.renbevex.czy.yasea.model.ContratPdfListModel;
import com.renbevex.czy.yasea.system.CzyApp;
import com.renbevex.czy.yasea.view.VerticalSwipeRefreshLayout;
import com.norlalin.easy.R;
import com.lanrovio.activity.TRTCCloudActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on members inherited from BaseActivity, such as downloadPath, prefs, appId, token and the
 * loading and dialog helpers.
 */
public class PdfListActivity extends BaseActivity {

    public ListView listView;
    public VerticalSwipeRefreshLayout refreshLayout;
    public PdfAdapter adapter;
    /**
     * Guards startTrtcCall so only one delayed launch is pending at a time; it is reset once the
     * posted launch has run.
     */
    public boolean launching = false;
    public String token2;
    public SharedPreferences preferences;
    public File storageDir;
    public SimpleDialog dialog3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConfig.rebuildPaths();
        preferences = getPreferences(Context.MODE_PRIVATE);
        SimpleDialog dia = new SimpleDialog(PdfListActivity.this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /* 加载自定义Layout */
        View layout = inflater.inflate(R.layout.dialog_layout, null);
        dia.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        storageDir = Environment.getExternalStorageDirectory();
        String path = preferences.getString("currentDirectory", storageDir.getAbsolutePath());
        File directory = new File(path);
        // Uses request code 42 for the read permission and 100 for the camera, audio and write
        // bundle below; onRequestPermissionsResult answers both codes the same way.
        if (ContextCompat.checkSelfPermission(PdfListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(PdfListActivity.this, new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 42);

        }
        // Below Android M, permissions are granted at install time, so that branch goes straight
        // to loading. On M and later the list loads here only if all three permissions are already
        // held; otherwise loading waits for the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                // Creates the download folder before any list is shown, so later downloads can
                // write into it.
                File mFile = new File(downloadPath);
                if (!mFile.exists()) {
                    mFile.mkdirs();
                }
                // Runs before setContentView, so the list callbacks may arrive before or after the
                // views are looked up; onSuccess and onError check refreshLayout for null for this
                // reason.
                loadContracts();
            }
        } else {
            File mFile = new File(downloadPath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            loadContracts();
        }

        setContentView(R.layout.activity_my_signpdflist);
        NavBar b = new NavBar(this);
        //hide button
        b.hideRight();
        b.setTitle("我的待签署合同列表");
        listView = findViewById(R.id.mylistview);
        refreshLayout = findViewById(R.id.swiperefreshview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openPdf(i);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            // With no network, the pull-to-refresh spinner is stopped at once instead of starting
            // a request that would fail.
            if (!NetUtil.isNetworkConnected(PdfListActivity.this)) {
                refreshLayout.setRefreshing(false);
                return;
            }
            loadContracts();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only while the first row is at the top. Mid-list, a
                // downward drag then scrolls the list instead of reloading it.
                if (firstVisibleItem==0) {
                    refreshLayout.setEnabled(true);
                }else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The receiver is nulled after unregistering, so a later pause skips it. An unregister
            // that throws is only logged, so pausing always completes.
            if (pdfActionReceiver != null) {
                unregisterReceiver(pdfActionReceiver);
                pdfActionReceiver = null;
            }
        } catch (Exception e) {
            LogUtil.put("PdfListActivity",e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked. For code 100 that is the camera result,
        // so the list loads once the camera is granted, whatever happens to audio or storage.
        if ((requestCode == 100 || requestCode == 42) && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                File mFile = new File(downloadPath);
                if (!mFile.exists()) {
                    mFile.mkdirs();
                }
                loadContracts();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.put("PdfListActivity", "onRestoreInstanceState");
        // Looks the views up again so the fields point at the views that exist after the state is
        // restored.
        listView = findViewById(R.id.mylistview);
        refreshLayout = findViewById(R.id.swiperefreshview);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call replaces the whole adapter instead of merging, so the list always shows only the
     * latest server result. Every exit path, including the catch, clears the loading indicator and
     * stops the refresh spinner.
     */
    public void loadContracts() {
        try {
            RequestOption option = new RequestOption();
            // Caching is turned off so a refresh always asks the server for the current list.
            option.shouldCache = false;
            option.url = AppConfig.contractListPath;
           option.reqType = RequestOption.ReqType.GET;
            option.responseClass = ContratPdfListModel.class;
        HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
        showLoadingIndefinitely();
        dispatcher.send(option, new ResultCallback() {
                    @Override
                    public void onRejected(Object model) {
                        // Callbacks that arrive after the activity has started finishing are
                        // dropped, so they never touch views that are being torn down.
                        if (PdfListActivity.this.isFinishing()) return;
                        dismissLoading();
                        showRequestError("获取合同列表失败,请稍后重试", (BaseModel) model);
                        refreshLayout.setRefreshing(false);
                    }

                   @Override
                    public void onSuccess(Object t) {
                        if (PdfListActivity.this.isFinishing()) return;
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        ContratPdfListModel contratPdfListModel = (ContratPdfListModel) t;
                        dismissLoading();
                        // A null body, null data, or any code other than "OK" is treated the same
                        // as an empty list and only shows a toast. In that case the previous
                        // adapter stays on screen.
                        if (contratPdfListModel == null || contratPdfListModel.getData() == null || !contratPdfListModel.getCode().equals("OK")) {
                            ToastUtils.showToast(PdfListActivity.this, "您暂时没有待签署合同！");
                            return;
                        }
                        List<PdfItem> pdfs = new ArrayList<>();
                        // Keeps the server's order: the row at position i is the i-th DataBean,
                        // which is the index openPdf and downloadPdf rely on.
                        for (ContratPdfListModel.DataBean bean : contratPdfListModel.getData()) {
                            PdfItem item = new PdfItem(bean);
                            pdfs.add(item);
                        }
                        adapter = new PdfAdapter(pdfs, PdfListActivity.this);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(ResultModule fault) {
                        if (PdfListActivity.this.isFinishing()) return;
                        showResultError("获取合同列表失败,请稍后重试", fault);
                        dismissLoading();
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
        } catch (Exception e) {
            ToastUtils.showToast(this, "" + e.getMessage());
            LogUtil.e("PdfListActivity", e.getMessage());
            dismissLoading();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Builds the call intent from the item and its already-downloaded local file. The intent data
     * is a file URI of localPath, and the extras carry the contract id, the remote PDF URL and the
     * notary flags.
     */
    public void startTrtcCall(final PdfItem pdfItem) {
        setDefaultToken();
        final Intent intent = new Intent(this, TRTCCloudActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        pdfItem.localFile = new File(pdfItem.localPath);
        intent.setData(Uri.fromFile(pdfItem.localFile));
        intent.putExtra("cid", pdfItem.data.getId());
        // "number" counts the other signers. With three signatories it is 3 - 1 = 2. With one
        // signatory, or none, the extra is left out.
        if(pdfItem.data.getSigntors() != null && pdfItem.data.getSigntors().size()>1){
            intent.putExtra("number",pdfItem.data.getSigntors().size()-1);
        }
        // Called after requestPdfUrl has filled downloadUrl, so this normally passes the URL from
        // the contract detail, not one derived from the list path.
        intent.putExtra("pdfRemoteUrl", pdfItem.resolveDownloadUrl());
        LogUtil.e("PdfListActivity", "new detailUrl:" + pdfItem.resolveDownloadUrl());
        intent.putExtra("name", pdfItem.fileName);
        intent.putExtra("isHideV", pdfItem.data.getNotary() != null && pdfItem.data.getNotary().isHideV());
        intent.putExtra("isNotary", pdfItem.data.getNotary() != null && pdfItem.data.getNotary().isNotary());

        // If a launch is already pending, the method returns without starting a second activity,
        // so repeated taps within the 500 ms window open only one call screen.
        if (!launching) {
            launching = true;
            intent.putExtra("room_id", pdfItem.data.getId());
            intent.putExtra("user_id", prefs.getString("USERID_KEY", ""));
            intent.putExtra("uuid", prefs.getString("USER_UUID_KEY", ""));
            intent.putExtra("app_id", appId);
            intent.putExtra("token", token);
            // The start is posted 500 ms later on the app's main handler, and launching is cleared
            // only after startActivity has run.
            CzyApp.instance.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    launching = false;
                }
            }, 500);
            return;
        }
    }

    /**
     * Backs the ListView with the list built in loadContracts. Row index and item id are both the
     * list position.
     */
    public class PdfAdapter extends BaseAdapter {
        public List<PdfItem> pdfs = null;
        public Context context = null;

        public PdfAdapter(List<PdfItem> pdfs, Context context) {
            this.pdfs = pdfs;
            this.context = context;
        }

        @Override
        public int getCount() {
            return pdfs.size();
        }

        @Override
        public Object getItem(int i) {
            return pdfs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            PdfItem item = pdfs.get(i);
            ViewHolder holder = null;
            // Standard view recycling: a new row inflates the layout once and stores its TextViews
            // in a ViewHolder tag, while a reused row reads them back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_sign_pdf, viewGroup, false);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.pdf_name);
                holder.signersView = convertView.findViewById(R.id.pdf_signers);
                holder.fileView = convertView.findViewById(R.id.pdf_file);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText("" + item.data.getContract_name());
            holder.fileView.setText("" + item.fileName);

            // A null or empty signer list shows a fixed "none" label instead.
            if (item.signers != null && item.signers.size() > 0) {
                String names = "";
                // Each name is put in front of the text built so far, so the names come out in
                // reverse order. For ["A","B"] the loop builds ", A" and then ", B, A", and
                // substring(1) drops the first comma to give " B, A".
                for (String s : item.signers) {
                    names = ", " + s + names;
                }
                holder.signersView.setText("" + names.substring(1));
            } else {
                holder.signersView.setText("合同签署人:" + "无 ");
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView fileView;
            public TextView nameView;
            public TextView signersView;
        }
    }

    /**
     * Wraps one DataBean from the list response with the values derived from it: the display file
     * name, the signers and the local download path.
     */
    public class PdfItem {
        public List<String> signers;
        public String fileName;
        public ContratPdfListModel.DataBean data;
        public File localFile;
        public String localPath;
        public String downloadUrl;

        public PdfItem(ContratPdfListModel.DataBean data) {
            this.data = data;
            // Takes the part of the server path after the last slash. For "/docs/c1.pdf" this
            // gives "c1.pdf", and a path with no slash is kept whole. The data's file must be
            // non-null, or this line throws.
            this.fileName = data.getFile().substring(data.getFile().lastIndexOf("/") + 1);
            this.signers = data.getSigntors();
            String pdfPath = "" + fileName + "  mPdfPath: " + downloadPath;
            String fileUrl = AppConfig.baseUrl + this.data.getFile().substring(1);
            // Built by plain string joining, so any path separator has to come from downloadPath.
            // downloadPdf writes to the same downloadPath + fileName, so the two paths match.
            this.localPath = downloadPath + fileName;
        }

        /**
         * Prefers the URL that requestPdfUrl stored on the item. Only when that is empty or null
         * does it derive a URL from the file path in the list entry.
         */
        public String resolveDownloadUrl() {
            return StringUtils.isEmptyOrNullStr(this.downloadUrl) ?
                    StringUtils.getDownloadUrlFormPath(this.data.getFile()) : this.downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
        }
    }

    /**
     * The position indexes the current adapter's list, so an adapter must already be set; rows
     * only exist after loadContracts has succeeded once.
     */
    public void openPdf(int position) {
        final PdfItem item = adapter.pdfs.get(position);
        String pdfPath = "" + item.fileName + "  mPdfPath: " + downloadPath;
        String downPdfPath = downloadPath + item.fileName;

        String down = "" + downPdfPath + "   exists: " + new File(downPdfPath).exists();
        requestPdfUrl(item, position);
    }

    public void requestPdfUrl(final PdfItem item, final int position) {
        try{String cId = item.data.getId();
        // The detail endpoint is a template with the placeholder <CONTRACT_ID>, which is swapped
        // for this contract's id.
        String cIdUrl = AppConfig.contractStartSignPath.replace("<CONTRACT_ID>", cId);
        RequestOption option = new RequestOption();
        option.shouldCache = false;
       option.url = cIdUrl;
        option.reqType = RequestOption.ReqType.GET;
        option.responseClass = ContractDetailBean.class;
        HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(this);
        showLoadingIndefinitely();
        dispatcher.send(option, new ResultCallback() {
                    @Override
                    public void onRejected(Object model) {
                        if (PdfListActivity.this.isFinishing()) return;
                        dismissLoading();
                        BaseModel baseModel = (BaseModel) model;
                        if(baseModel == null){
                            ToastUtils.showToast(PdfListActivity.this, "");
                            return;
                        }
                        // A rejection shows the server's code and message only when the device is
                        // online and the message is non-empty. When offline, it shows a
                        // network-timeout toast instead.
                        if (NetUtil.isNetworkConnected(PdfListActivity.this)) {
                            if(!StringUtils.isEmptyOrNullStr(baseModel.getMsg())){
                                ToastUtils.showCommonErrorToast(PdfListActivity.this, "获取合同详情失败,请稍后重试",
                                        baseModel.getCode(), baseModel.getMsg());}
                            else {
                                ToastUtils.showToast(PdfListActivity.this, "");
                            }
                        } else {
                            ToastUtils.showToast(PdfListActivity.this, "网络超时，请稍后重试");
                        }
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (PdfListActivity.this.isFinishing()) return;
                        ContractDetailBean cdb = (ContractDetailBean) t;
                        dismissLoading();
                        if (cdb == null || cdb.getData() == null) {
                            ToastUtils.showToast(PdfListActivity.this, "");
                            return;
                        }
                        // Both a missing body and a code other than "OK" stop here, so no download
                        // starts without a valid detail response.
                        if (!cdb.getCode().equals("OK")) {
                            ToastUtils.showToast(PdfListActivity.this, "");
                            return;
                        }
                        String pdfUrl = StringUtils.getDownloadUrlFormPath(cdb.getData().getFile());
                        // Stores the URL on the item before downloading, so startTrtcCall later
                        // picks it up through resolveDownloadUrl.
                        item.downloadUrl = pdfUrl;
                        confirmAndDownload(item, position, pdfUrl);
                    }

                    @Override
                    public void onError(ResultModule fault) {
                        if (PdfListActivity.this.isFinishing()) return;
                        if (NetUtil.isNetworkConnected(PdfListActivity.this)) {
                            ToastUtils.showCommonErrorToast(PdfListActivity.this, "获取合同详情失败,请稍后重试",
                                    fault.code + "", fault.msg);
                        } else {
                            ToastUtils.showToast(PdfListActivity.this, "网络超时，请稍后重试");
                        }
                        dismissLoading();
                    }
                });
        } catch (Exception e) {
            dismissLoading();
        }
    }


    public void confirmAndDownload(final PdfItem item, final int position, final String url) {

        // Picks one of three paths from the network state: no network offers to open the wireless
        // settings, mobile data asks for confirmation first, and any other connection downloads
        // straight away.
        if (!NetUtil.isNetworkConnected(this)) {

            showTwoButtonDialog("当前没有可以使用的网络，您需要跳转到设置页面去开启网络设置吗？", "", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置点击事件
                    dialog.dismiss();
                    Intent wirelessSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    // Opens the system wireless settings; no download starts from this path, so
                    // the user has to tap the contract again afterwards.
                    startActivityForResult(wirelessSettingsIntent, 0);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置点击事件
                    dialog.dismiss();
                }
            });
        } else {
            if (IsInternet.isMobileConnected(this)) {

                showTwoButtonDialog("当前使用的是移动网络， 您确定要下载合同文件吗？", "", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置点击事件
                        dialog.dismiss();
                        // An IOException from starting the download is only printed, so no error
                        // is shown and the loading indicator is not cleared on that path.
                        try {
                            downloadPdf(position, item, url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置点击事件
                        dialog.dismiss();
                    }
                });
            } else {
                try {
                    downloadPdf(position, item, url);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Downloads the PDF to downloadPath + fileName, the same path PdfItem stored in localPath, so
     * startTrtcCall finds the file it hands to the call screen. The folder is created again here
     * in case it was removed after onCreate.
     */
    public final void downloadPdf(int position, PdfItem item, String pdfUrl) throws IOException {
        File pdfFile;
        File mFile = new File(downloadPath);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        String pdfName = item.fileName;
        String pdfPath = "" + pdfName + "  mPdfPath: " + downloadPath;
        String downPdfPath = downloadPath + pdfName;

        String down = "" + downPdfPath + "   exists: " + new File(downPdfPath).exists();
        pdfFile = new File(downPdfPath);
        showLoadingIndefinitely();
        HttpRequest.download(pdfUrl, pdfFile, new FileDownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                // Refreshes the list on every progress tick. Each callback reads the item again by
                // position from the current adapter, so a list reload during the download changes
                // which item the index points to.
                adapter.pdfs.get(position).setDownloadUrl("");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDone() {
                super.onDone();
                dismissLoading();
                adapter.pdfs.get(position).setDownloadUrl("");
                String log = "onDone .... position: " + position;
                // The call starts only after the download has completed, and with the item at the
                // same position, whose downloadUrl was set by requestPdfUrl.
                startTrtcCall(adapter.pdfs.get(position));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A failure clears the loading indicator and shows a toast. No call is started, so
                // the user can tap the row again to retry the whole chain.
                dismissLoading();
                adapter.pdfs.get(position).setDownloadUrl("");
                adapter.notifyDataSetChanged();
                ToastUtils.showToast(PdfListActivity.this, "合同文件下载失败，请稍后重试");
            }
        });
    }
}
