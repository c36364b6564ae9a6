/*
 * Handles the JSON reply of a face-login request made for FaceLoginActivity. A reply whose code is
 * "OK" yields a cert token and its signature from the nested data string, which are packed into an
 * AuthRequestContent and passed to the activity's authService.launchAuth. Any other code closes
 * the activity and toasts the server message. JSON or remote errors and transport failures only
 * show a fixed toast, and the loading indicator is dismissed on both the success and the
 * transport-failure paths.
 */
package app.facelogin;

import android.os.RemoteException;

import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceLoginResponseHandler extends JsonHttpResponseHandler {
    public final FaceLoginActivity faceLoginActivity;

    public FaceLoginResponseHandler(FaceLoginActivity faceLoginActivity){
        this.faceLoginActivity = faceLoginActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        String CertToken ;
        String CertTokenSignature ;
        try {
            LogUtil.e("-----------"+response.toString());
            faceLoginActivity.dismissLoading();
            // msg is read before code is checked, so a reply without msg ends in the catch block
            // with the fixed toast even when code is "OK".
            String msg = response.getString("msg");
            if ("OK".equals(response.getString("code"))) {
                // data holds a JSON object encoded as a string; with a null fallback and the
                // isEmpty check, a missing or empty data field skips the auth step with no toast
                // and leaves the activity open.
                String data = response.optString("data",null);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    CertTokenSignature = jsonObject.getString("certTokenSignature");
                    CertToken = jsonObject.getString("certToken");
                    AuthRequestContent request  = new AuthRequestContent();
                    request.setCertToken(CertToken);
                    request.setCertTokenSignature(CertTokenSignature);

                    // Only idCardType "1" picks the first mode; every other value, null included,
                    // takes the second.
                    if("1".equals(faceLoginActivity.idCardType)){
                        request.setMode(66);
                    }else{
                        request.setMode(146);
                    }
                    // Name and ID number are set only for idCardType "1": the intent extras
                    // userName and idCard are used when userName is present, otherwise the values
                    // saved in preferences.
                    if("1".equals(faceLoginActivity.idCardType)) {
                        if(!faceLoginActivity.getIntent().hasExtra("userName")){
                            request.setFullName(PreferenceUtils.getUsername(faceLoginActivity));
                            request.setIdNum(PreferenceUtils.getIdCardNumber(faceLoginActivity));
                        }else{
                            request.setFullName(faceLoginActivity.getIntent().getStringExtra("userName"));
                            request.setIdNum(faceLoginActivity.getIntent().getStringExtra("idCard"));
                        }
                    }

                    // launchAuth may throw RemoteException, which is caught together with the JSON
                    // errors below.
                    faceLoginActivity.authService.launchAuth(request);
                }
            }else {
                faceLoginActivity.finish();
                ToastUtil.showShort(faceLoginActivity, msg);
            }
        } catch (JSONException | RemoteException e) {
            e.printStackTrace();
            ToastUtil.showShort(faceLoginActivity, "登录失败,请稍后重试,未知错误");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        faceLoginActivity.dismissLoading();
        ToastUtil.showShort(faceLoginActivity, "网络请求失败，请稍后重试");
    }
}
