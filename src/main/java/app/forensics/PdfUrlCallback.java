/*
 * Fetches a PDF's address for WebForensicsActivity and starts its download. On an "OK" response,
 * it takes image_url from the response data and converts it with
 * StringUtils.getDownloadUrlFormPath. It then passes the converted address to the activity's
 * static startDownload. Other codes show the server's message in a short toast. Rejections and
 * errors behave like the sibling callbacks and show different toasts depending on NetUtil's
 * connectivity check.
 */
package app.forensics;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.PdfUrlModel;
import com.renbevex.czy.ui.activityforensics.WebForensicsActivity;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;

public class PdfUrlCallback extends ResultCallback {

    public final WebForensicsActivity activity;

    public PdfUrlCallback(WebForensicsActivity activity) {

        this.activity = activity;
    }

    //请求被拒绝
    @Override
    public void onRejected(Object result) {
        activity.dismissLoading();
        BaseModel response = (BaseModel) result;
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // While online, a rejection with an empty or null message shows no toast.
            if (!StringUtils.isEmptyOrNullStr(response.getMsg())) {
                ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", response.getCode(), response.getMsg());
            }
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }

    //请求成功
    @Override
    public void onSuccess(Object result) {
        // Any cast or null failure, including a null result, is caught and reported to the user,
        // so this method never throws.
        try {
            PdfUrlModel response = (PdfUrlModel) result;

            // Comparing from the literal side accepts a null code. The loading dialog is dismissed
            // on every branch.
            if ("OK".equals(response.getCode())) {

                //关闭请求对话框
                activity.dismissLoading();

                //下载文件地址
                String image_url = response.getData().getImage_url();
                // image_url is stored as a path and is turned into a full download address before
                // use.
                String downloadUrl = StringUtils.getDownloadUrlFormPath(image_url);
                WebForensicsActivity.startDownload(activity, downloadUrl);
            } else {
                activity.dismissLoading();
                // Unlike the sibling callbacks, this shows only the raw server message through
                // ToastUtil.showShort, without the code.
                ToastUtil.showShort(activity, response.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null result fails at getCode before either dismiss above, so on that path this is
            // the only call that closes the loading indicator.
            activity.dismissLoading();
            ToastUtils.showToast(activity, "获取文件地址失败,请稍后重试");
        }
    }

    //请求异常后的回调方法
    @Override
    public void onError(ResultModule resultModule) {
        activity.dismissLoading();
        //NetUtil是否联网
        if (NetUtil.isNetworkConnected(activity)) {
            // The numeric code becomes a String through concatenation with "".
            ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", resultModule.code + "", resultModule.msg);
        } else {
            ToastUtils.showToast(activity, "网络超时，请稍后重试");
        }
    }
}
