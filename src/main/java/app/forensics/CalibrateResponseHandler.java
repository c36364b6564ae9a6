/*
 * Handles the JSON reply to a file verification request for CalibrateActivity and turns it into
 * screen state. A failure shows an error toast, or a network error toast when offline, and then
 * closes the loading indicator. On success with code "OK" and a non-empty data object, the handler
 * fills in the result texts, shows the success layout and opens a dialog. When that dialog is
 * confirmed, the button text changes and isVerified becomes true. Any other code shows the failure
 * layout and hides the calibrate button.
 */
package app.forensics;

import android.text.TextUtils;
import android.view.View;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.ui.activityforensics.CalibrateActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.ToastUtils;
import com.norlalin.easy.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CalibrateResponseHandler extends JsonHttpResponseHandler {

    public final CalibrateActivity activity;

    public CalibrateResponseHandler(CalibrateActivity activity) {
        this.activity = activity;
    }

    /**
     * The network check decides which toast appears. Both branches then reach dismissLoading,
     * unless a toast call throws first.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        try {
            if (NetUtil.isNetworkConnected(activity)) {
                LogUtil.d("onFailure: " + errorResponse);
                // If the body, msg or code is missing, an empty string is passed on instead.
                String msg = errorResponse == null ? "" : errorResponse.optString("msg");
                String code = errorResponse == null ? "" : errorResponse.optString("code");
                ToastUtils.showCommonErrorToast(activity, "提交签名失败,请稍后重试", code, msg);
            } else {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.str_net_error));
            }
            activity.dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            LogUtil.e("---------- " + response.toString());
            activity.dismissLoading();
            // The value is discarded, but getString throws when "msg" is absent. Control then
            // jumps to the catch before the code is checked, so no layout changes even though
            // loading was already dismissed.
            response.getString("msg");
            String code = response.getString("code");
            if ("OK".equals(code)) {
                // With a null fallback, a missing or empty "data" field skips the whole block, so
                // nothing is shown and no dialog opens.
                String resResult = response.optString("data", null);
                if (!TextUtils.isEmpty(resResult)) {
                    JSONObject object = new JSONObject(resResult);
                    String forensicsAddress = object.optString("forensics_location");
                    String forensicsTime = object.optString("forensics_time");
                    String verifyAddress = object.optString("verify_location");
                    // verifyId is stored on the activity for later use. The three text values only
                    // go to the views.
                    activity.verifyId = object.optString("verify_id");
                    activity.resultSuccessLayout.setVisibility(View.VISIBLE);
                    activity.resultFailureLayout.setVisibility(View.GONE);
                    activity.calibrateButton.setVisibility(View.VISIBLE);
                    activity.timeText.setText(forensicsTime + "");
                    activity.addressText.setText(forensicsAddress + "");
                    activity.verifyAddressText.setText(verifyAddress + "");
                    // The user name comes from stored preferences, not from the response.
                    activity.userNameText.setText(PreferenceUtils.getUsername(activity));
                    // Only after the user confirms does the button become a report link and
                    // isVerified turn true. Until then a second tap still sees the unverified
                    // state.
                    activity.showSuccessDialog(true, "校验成功，文件未被篡改。", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.customDialog.dismiss();
                            activity.calibrateButton.setText("查看校验报告");
                            activity.isVerified = true;
                            activity.customDialog.dismiss();
                        }
                    });
                }

            } else {
                // The failure branch hides the calibrate button, so the user cannot start the
                // report from a failed check.
                activity.resultSuccessLayout.setVisibility(View.GONE);
                activity.resultFailureLayout.setVisibility(View.VISIBLE);
                activity.calibrateButton.setVisibility(View.GONE);
                activity.showSuccessDialog(false, "校正不通过，文件未存证或已被篡改", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.customDialog.dismiss();
                        activity.dismissLoading();
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
