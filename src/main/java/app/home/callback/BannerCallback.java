/*
 * Handles the three outcomes of the home banner request for a MainFragment. A successful "OK"
 * reply passes its data to setBannerImages. Server rejections, non-OK replies and transport errors
 * show an error toast, or a timeout toast when the device is offline. Every path of every method
 * hides the fragment's progress bar last, so the spinner stops whatever the outcome.
 */
package app.home.callback;

import android.view.View;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.renbevex.czy.entity.BannerModel;
import com.renbevex.czy.ui.homefragment.MainFragment;
import com.renbevex.czy.util.StringUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;

import app.http2.ResultCallback;

/**
 * 首页的消息处理
 */
public class BannerCallback extends ResultCallback {
    /**
     * Fragment whose mainActivity supplies the toast context and whose progressBar and banner this
     * callback updates.
     */
    public final MainFragment fragment;

    public BannerCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * While online, an empty or null server message shows nothing at all; the error toast appears
     * only when the server sent text.
     */
    @Override
    public void onRejected(Object obj) {
        final BaseModel baseModel = (BaseModel) obj;
        if (NetUtil.isNetworkConnected(fragment.mainActivity)) {
            if (!StringUtils.isEmptyOrNullStr(baseModel.getMsg()))
                ToastUtils.showCommonErrorToast(fragment.mainActivity, "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", baseModel.getCode(),
                        baseModel.getMsg());
        } else {
            ToastUtils.showToast(fragment.mainActivity, "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object obj) {
        BannerModel bannerModel = (BannerModel) obj;
        // Only the literal code "OK" counts as success; a null model skips both branches and just
        // hides the progress bar.
        if (bannerModel != null && bannerModel.getCode().equals("OK")) {
            fragment.setBannerImages(bannerModel.getData());
        } else if (bannerModel != null) {
            ToastUtils.showCommonErrorToast(fragment.mainActivity, "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", bannerModel.getCode(),
                    bannerModel.getMsg());
        }
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(ResultModule result) {
        if (NetUtil.isNetworkConnected(fragment.mainActivity)) {
            ToastUtils.showCommonErrorToast(fragment.mainActivity, "\u767b\u5f55\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", result.code + "", result.msg);
        } else {
            ToastUtils.showToast(fragment.mainActivity, "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
        fragment.progressBar.setVisibility(View.GONE);

    }
}
