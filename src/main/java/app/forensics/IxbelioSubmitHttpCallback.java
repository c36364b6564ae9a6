/*
 * Handles the raw OkHttp reply to creating an application from IxbelioActivity. OkHttp runs these
 * callbacks off the main thread, so toasts and view changes are posted with runOnUiThread. The
 * body is parsed as a JSON object with string fields code and msg. With code "OK", the status row
 * and the video-contact and pay buttons are hidden and the submit button is relabelled. A long
 * toast is shown, MainActivity is opened and this activity finishes. Any other code shows an error
 * toast, and a body that cannot be parsed shows a generic failure toast.
 */
package app.forensics;

import android.content.Intent;
import android.view.View;

import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.activityforensics.IxbelioActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IxbelioSubmitHttpCallback implements Callback {

    public final IxbelioActivity activity;

    /**
     * 创建申请
     *
     * @param activity
     */
    public IxbelioSubmitHttpCallback(IxbelioActivity activity) {
        this.activity = activity;
    }

    //请求失败
    @Override
    public void onFailure(Call call, IOException e) {
        // The exception text is logged before the user-facing toast, which does not show it.
        LogUtil.e("----失败返回：", "" + e.toString());
        activity.runOnUiThread(() -> {
            activity.dismissLoading();
            ToastUtils.showToast(activity, "网络请求失败，请稍后重试");
        });
    }

    //请求成功
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body at once; an OkHttp body can be consumed only once, so the
        // text is kept in res.
        String res = response.body().string();
        LogUtil.e("----成功返回：", res);
        activity.dismissLoading();

        try {
            JSONObject jsonObject = new JSONObject(res);
            // getString throws when code or msg is missing. The JSONException is printed and an
            // error toast appears.
            String code = jsonObject.getString("code");
            // code and msg are read into locals so the lambda posted below can capture them.
            String msg = jsonObject.getString("msg");
            activity.runOnUiThread(() -> {
                //是否执行成功
                if (code.equals("OK")) {
                    //隐藏状态样式
                    activity.llStatus.setVisibility(View.GONE);
                    activity.btVideoContact.setVisibility(View.GONE);
                    activity.btPay.setVisibility(View.GONE);
                    //提交申请成功，按钮变成撤销
                    activity.btSubmit.setVisibility(View.VISIBLE);
                    // The submit button stays visible but is relabelled to the undo text after a
                    // successful submission.
                    activity.btSubmit.setText("撤 销");

                    ToastUtils.fiveShow(activity.getApplicationContext(), "您的申请已提交至公证处进行审查，详情进度及后续操作请到‘首页’‘我的申请件’里面继续进行。");

                    //返回主页面
                    Intent intent = new Intent(activity, MainActivity.class);
                    // Starting MainActivity and then calling finish removes this screen from the
                    // back stack, so Back does not return to it.
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ToastUtils.showCommonErrorToast(activity, "登录失败,请稍后重试", code, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // The parse failure reuses the same text as a network failure, so the user cannot tell
            // the two apart.
            activity.runOnUiThread(() ->
                    ToastUtils.showToast(activity, "网络请求失败，请稍后重试"));
        }
    }
}
