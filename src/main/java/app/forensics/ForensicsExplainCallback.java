/*
 * Shows a user's evidence count and free quota once the proof-list request returns, by writing
 * straight into the public views of the explanation screen. onSuccess casts the response to
 * ProofListData. Only a "OK" code fills the labels, the usage bar and the explanation text. Any
 * other non-null code gives an error toast with the server's code and message. onRejected and
 * onError both hide the loading indicator first, then choose a toast by network state: the
 * server's code and message when connected, or a network-timeout message when offline.
 */
package app.forensics;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.activityforensics.ForensicsExplainActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;
import common.text.TextJoiner;

/**
 *  名称：存证说明页面的回调函数，显示存证数量与免费额度
 * */
public class ForensicsExplainCallback extends ResultCallback {
    /**
     * Screen whose views and loading indicator every callback method uses; it must be non-null,
     * since each method dereferences it.
     */
    public final ForensicsExplainActivity activity;

    public ForensicsExplainCallback(ForensicsExplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        // Hiding the indicator before any branch clears it even when the response is null or not
        // OK.
        activity.dismissLoading();
        ProofListData forensicSpaceResponse = (ProofListData) response;

        // The null check comes first so getCode is never called on a null response.
        if(forensicSpaceResponse!=null&&forensicSpaceResponse.getCode().equals("OK")){
            ProofListData.DataBean data = forensicSpaceResponse.getData();
            activity.tvForensicsNumber.setText(TextJoiner.start("已存证据数量：").append(data.getFixed_evidence_count()).append("条").toString());
            activity.tvForensicsFive.setText(TextJoiner.start("免费存五要素：").append(data.getTotal_free_count()).append("份，剩余").append(data.getLeft_free_count()).append("份").toString());
            activity.tvForensicsFree.setText(TextJoiner.start("免费存证流量：").append(data.getTotal_free_space()).append("MB").toString());
            double total_free_space=data.getTotal_free_space();
            double left_free_space=data.getLeft_free_space();
            // Used space is total minus remaining: 100 MB total with 37.5 MB left gives 62.5 MB
            // used.
            double actuallyUsed = total_free_space - left_free_space;
            // The bar maximum is truncated to whole MB, so 100.9 MB becomes 100.
            activity.progressBar.setMax((int) total_free_space);
            // The int cast likewise drops the fraction, so 62.5 MB fills the bar to 62.
            activity.progressBar.setProgress((int) actuallyUsed);
            // The double is joined as it stands, so 62.5 shows as "已用62.5MB" and a whole 62 shows
            // as "已用62.0MB".
            activity.tvUse.setText("已用"+actuallyUsed+"MB");
            activity.tvResidue.setText(TextJoiner.start("剩余").append(data.getLeft_free_space()).append("MB").toString());

            // The quota counts and both unit prices are spliced between fixed text pieces that
            // carry their own line breaks.
            activity.tvExplain.setText(TextJoiner.start("存证说明：" +
                    "\n1，每个新用户赠存五要素").append(data.getTotal_free_count()).append("份，存证流量").append(data.getTotal_free_space())
                .append("MB\n的额度；\n2，存证额度用完后，存五要素辨认").append(data.getForensics_unit_price())
                .append("元/ 1份（不计\n算存证流量），存原文件根据文件大小收取存证流\n量费用，").append(data.getFixed_file_unit_price())
                .append("元/ 1MB。").toString());
        }else if(forensicSpaceResponse!=null){
            // A null response matches neither branch, so nothing is shown for it.
            ToastUtils.showCommonErrorToast(activity,"登录失败,请稍后重试",forensicSpaceResponse.getCode(),forensicSpaceResponse.getMsg());
        }
    }

    @Override
    public void onRejected(Object response) {
        activity.dismissLoading();
            // The cast happens before the network check, so the response must be a BaseModel even
            // when offline.
            BaseModel errorMessage= (BaseModel) response;
        if (NetUtil.isNetworkConnected(activity)) {
            // An empty or null server message shows no toast at all while connected.
            if (!StringUtils.isEmptyOrNullStr(errorMessage.getMsg())){
                ToastUtils.showCommonErrorToast(activity,"登录失败,请稍后重试",errorMessage.getCode(),errorMessage.getMsg());
            }
        }else{
            ToastUtils.showToast(activity,"网络超时，请稍后重试");
        }
    }

    @Override
    public void onError(ResultModule module) {
        activity.dismissLoading();

        if (NetUtil.isNetworkConnected(activity)) {
            // The numeric code is turned into a string with TextJoiner so it fits the same toast
            // call as the string codes above.
            ToastUtils.showCommonErrorToast(activity,"登录失败,请稍后重试",TextJoiner.join(new StringBuilder(),module.code,""),module.msg);
        }else{
            ToastUtils.showToast(activity,"网络超时，请稍后重试");
        }
    }
}
