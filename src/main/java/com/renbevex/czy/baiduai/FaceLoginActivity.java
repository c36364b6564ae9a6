/*
 * Runs one face-verification round. onCreate binds to the app's wiiauth AIDL service; once it
 * connects, the activity requests a token from the server and registers a result listener chosen
 * by the stored ID card type. When the service reports a result, verifyCertToken sends the
 * returned cert token to the server. On success, navigateAfterAuth starts the next screen, sets an
 * activity result or sends a broadcast. The launching intent's extras (isAuthentication, userName,
 * idCard, apply_uuid and others) steer the request and navigation branches. The DATA_LOGIN
 * preferences supply the session cookie and receive the verified token.
 */
package com.renbevex.czy.baiduai;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.AppConfig;
import app.facelogin.FaceLoginResponseHandler;

import cn.obdavio.sdk.wiiauth.IIdAuthAidlListener;
import cn.obdavio.sdk.wiiauth.INiaAuthAidlListener;
import cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbevex.czy.ui.activityforensics.IxbelioActivity;
import com.renbevex.czy.ui.activitymy.AuthenticationActivity;
import com.renbevex.czy.ui.activitymy.MyIxbelioActivity;
import com.renbevex.czy.ui.activitymy.UpdatePhoneActivity;
import com.renbevex.czy.ui.activitymy.UpdatePwdActivity;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.yasea.ui.BaseActivity;
import com.renbevex.czy.yasea.ui.ResetPsdActivity;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceLoginActivity extends BaseActivity {

    /**
     * Set when the service connects and cleared on disconnect, so it is null before
     * onServiceConnected runs.
     */
    public IWiiAuthAidlInterface authService;
    /**
     * Read in onCreate. Only the value "1" selects the ID-card result listener; any other value,
     * including null, selects the Nia listener.
     */
    public String idCardType;

    /**
     * 认证成功后根据启动来源跳转或返回结果，并关闭当前页面
     */
    public static void navigateAfterAuth(FaceLoginActivity activity, String certToken) {
        // The checks run in a fixed order, so userName takes precedence over updatePhone,
        // Authentication and contractID. For example, an intent with both userName and contractID
        // starts ResetPsdActivity, and FACE_ACTION is never broadcast.
        if (activity.getIntent().hasExtra("userName")) {
            if (activity.getIntent().hasExtra("UpdatePwd")) {
                Intent intent = new Intent(activity, UpdatePwdActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ResetPsdActivity.class);
                intent.putExtra("userName", activity.getIntent().getStringExtra("userName"));
                activity.startActivity(intent);
            }
        } else {
            // These two branches only set a result code, 0 for updatePhone and 4 for
            // Authentication. The result intents name a class but carry no extras.
            if (activity.getIntent().hasExtra("updatePhone")) {
                //返回更换手机号码页面
                activity.setResult(0, new Intent(activity, UpdatePhoneActivity.class));
            } else if (activity.getIntent().hasExtra("Authentication")) {
                activity.setResult(4, new Intent(activity, AuthenticationActivity.class));
            } else {
                // A contractID launch reports success through a package-restricted FACE_ACTION
                // broadcast carrying contractID, applyId and the cert token, not through a result.
                // applyId is null if the launching intent lacked it.
                if (activity.getIntent().hasExtra("contractID")) {
                    Intent intent = new Intent();
                    intent.putExtra("contractID", activity.getIntent().getStringExtra("contractID"));
                    intent.putExtra("applyId", activity.getIntent().getStringExtra("applyId"));
                    intent.putExtra("certToken", certToken);
                    intent.setAction("FACE_ACTION");
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                } else {
                    // The default path sends an in-process success broadcast and returns result
                    // 105 with the face_verify_token read from DATA_LOGIN. verifyCertToken commits
                    // that token synchronously just before calling here, so the read sees the new
                    // value.
                    Intent intent = new Intent();
                    intent.setAction("com.example.broadcasttest.SUCCESS_LOCAL_BROADCAST");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                    SharedPreferences userSettings = activity.getSharedPreferences("DATA_LOGIN", Activity.MODE_MULTI_PROCESS);

                    String face_token = userSettings.getString("FACE_VERIFY_TOKEN", null);
                    Intent data = new Intent(activity, IxbelioActivity.class);
                    data.putExtra("face_verify_token", face_token);
                    activity.setResult(105, data);
                }
            }
        }
        // Every branch reaches this line, so the activity closes even when it has just started
        // another activity.
        activity.finish();
    }

    /**
     * Posted to the UI thread by the result listeners, since it shows a loading indicator and its
     * reply handlers finish the activity or show toasts.
     */
    public void verifyCertToken(String certToken) {
        showLoadingIndefinitely();
        AsyncHttpClient client = new AsyncHttpClient();
        // 1000 * 100 gives 100000 ms, so connect and response timeouts are 100 seconds each; the
        // same product is used as the connection limit.
        client.setConnectTimeout(1000 * 100);
        client.setResponseTimeout(1000 * 100);
        client.setMaxConnections(1000 * 100);
        SharedPreferences userSettings = getSharedPreferences("DATA_LOGIN", Activity.MODE_MULTI_PROCESS);
        String url;
        // With isAuthentication, the token is POSTed as a form field to applyConfirmPath +
        // apply_uuid + "/". The stored csrftoken and sessionid go in a cookie with a matching
        // X-CSRFToken header, and missing preferences fall back to empty strings.
        if (getIntent().hasExtra("isAuthentication")) {
            url = AppConfig.applyConfirmPath;
            client.addHeader("cookie", "csrftoken=" + userSettings.getString("csrToken", "")
                    + "; sessionid=" + userSettings.getString("sessionid", ""));
            client.addHeader("X-CSRFToken", userSettings.getString("csrToken", ""));
            client.addHeader("referer", "https://app-server.example/.");
            RequestParams params = new RequestParams();
            params.put("certToken", certToken);
            client.post(this, url + getIntent().getStringExtra("apply_uuid") + "/", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    dismissLoading();
                    try {
                        LogUtil.e("------isAuthentication-----" + response.toString());
                        dismissLoading();

                        String msg = response.getString("msg");
                        String code = response.getString("code");

                        // Only code "OK" finishes with result 0 and the cert token in the intent.
                        // Any other code leaves the activity open and toasts the server's msg.
                        if ("OK".equals(code)) {
                            if (getIntent().hasExtra("isAuthentication")) {
                                Intent intent = new Intent(FaceLoginActivity.this, MyIxbelioActivity.class);
                                intent.putExtra("certToken", certToken);
                                FaceLoginActivity.this.setResult(0, intent);
                                finish();
                            }
                        } else {
                            ToastUtil.showShort(FaceLoginActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        // A reply lacking msg or code throws from getString; the exception is only
                        // printed, and loading was already dismissed above.
                        e.printStackTrace();

                    }
                }

                // The two failure overloads cover a JSON error body and a non-JSON body. Either
                // way, loading is dismissed and a generic network toast is shown while the
                // activity stays open.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    dismissLoading();
                    ToastUtil.showShort(FaceLoginActivity.this, "网络请求失败，请稍后重试");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    dismissLoading();
                    ToastUtil.showShort(FaceLoginActivity.this, "网络请求失败，请稍后重试");
                }
            });
        } else {
            String verifyUrl;
            // Without userName, the session cookie accompanies the request and only certToken goes
            // in the query. With userName, no cookie is sent, and real_name and idcard_number from
            // the intent are appended instead.
            if (!getIntent().hasExtra("userName")) {
                verifyUrl = AppConfig.faceAuthResultPath;
                client.addHeader("cookie", "csrftoken=" + userSettings.getString("csrToken", "")
                        + "; sessionid=" + userSettings.getString("sessionid", ""));
                client.addHeader("X-CSRFToken", userSettings.getString("csrToken", ""));
                client.addHeader("referer", "https://app-server.example/.");
                verifyUrl = verifyUrl + "?certToken=" + certToken;
            } else {

                // For example, certToken abc, userName X and idCard Y give
                // faceAuthResultPath?certToken=abc&real_name=X&idcard_number=Y.
                verifyUrl = AppConfig.faceAuthResultPath + "?certToken=" + certToken + "&real_name=" + getIntent().getStringExtra("userName")
                        + "&idcard_number=" + getIntent().getStringExtra("idCard");

            }

            client.get(FaceLoginActivity.this, verifyUrl, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    LogUtil.d("onFailure: " + errorResponse);
                    dismissLoading();
                    ToastUtil.showShort(FaceLoginActivity.this, "网络请求失败，请稍后重试");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.d("onFailure: " + responseString);
                    dismissLoading();
                    ToastUtil.showShort(FaceLoginActivity.this, "网络请求失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    try {
                        LogUtil.e("-----------" + response.toString());
                        dismissLoading();
                        String msg = response.getString("msg");
                        String code = response.getString("code");
                        // On "OK", data is read as a string and parsed again as JSON, so it may
                        // arrive as an embedded JSON string or as an object. An absent or empty
                        // data dismisses loading and leaves the activity open with nothing further
                        // happening.
                        if ("OK".equals(code)) {
                            String dataStr = response.optString("data", null);
                            if (!TextUtils.isEmpty(dataStr)) {

                                JSONObject dataJson = new JSONObject(dataStr);
                                String faceVerifyToken = dataJson.optString("face_verify_token", null);
                                String uid = dataJson.optString("uid");
                                // The token and uid are committed to DATA_LOGIN and saved through
                                // PreferenceUtils before navigateAfterAuth runs, because its
                                // default branch reads FACE_VERIFY_TOKEN back from DATA_LOGIN.
                                userSettings.edit().putString("FACE_VERIFY_TOKEN", faceVerifyToken).commit();
                                userSettings.edit().putString("USER_UUID_KEY", uid).commit();
                                PreferenceUtils.saveFaceToken(FaceLoginActivity.this, faceVerifyToken);
                                PreferenceUtils.saveUuid(FaceLoginActivity.this, uid);

                                navigateAfterAuth(FaceLoginActivity.this, certToken);

                            }
                        } else {
                            // A non-OK code finishes the activity without setting a result and
                            // then shows the server's msg.
                            finish();
                            ToastUtil.showShort(FaceLoginActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bind targets the wiiauth action within this app's package. onServiceConnected is
        // delivered later on the main thread, so idCardType below is already set when it runs.
        Intent serviceIntent = new Intent("android.intent.action.wiiauth.service");
        serviceIntent.setPackage(getPackageName());
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        idCardType = PreferenceUtils.getIdCardType(FaceLoginActivity.this);
    }

    /**
     * Drives the flow once the service binds: configure the service, start the server token
     * request, then register the listener that receives the verification result.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            authService = IWiiAuthAidlInterface.Stub.asInterface(service);
            WiiAuthConfigBean authConfigBean = new WiiAuthConfigBean()
                    .setIsDebugMode(false);
            try {
                // Debug mode is switched off before any other call to the service.
                authService.setWiiAuthConfig(authConfigBean);

                // The token request uses the same 100-second client settings as verifyCertToken,
                // and its reply goes to a FaceLoginResponseHandler given this activity.
                showLoadingIndefinitely();
                AsyncHttpClient client = new AsyncHttpClient();

                client.setConnectTimeout(1000 * 100);
                client.setResponseTimeout(1000 * 100);
                client.setMaxConnections(1000 * 100);
                SharedPreferences userSettings = getSharedPreferences("DATA_LOGIN", Activity.MODE_MULTI_PROCESS);


                String url;
                // The three branches mirror verifyCertToken. isAuthentication fetches
                // applyConfirmPath + apply_uuid + "/" with the session cookie. Without userName,
                // the request goes to faceAuthTokenPath with the cookie. Otherwise, it sends
                // real_name and idcard_number as parameters without a cookie.
                if (getIntent().hasExtra("isAuthentication")) {
                    url = AppConfig.applyConfirmPath;
                    client.addHeader("cookie", "csrftoken=" + userSettings.getString("csrToken", "")
                            + "; sessionid=" + userSettings.getString("sessionid", ""));
                    client.addHeader("X-CSRFToken", userSettings.getString("csrToken", ""));
                    client.addHeader("referer", "https://app-server.example/.");
                    client.get(FaceLoginActivity.this, url + getIntent().getStringExtra("apply_uuid") + "/", new FaceLoginResponseHandler(FaceLoginActivity.this));
                } else if (!getIntent().hasExtra("userName")) {
                    url = AppConfig.faceAuthTokenPath;
                    client.addHeader("cookie", "csrftoken=" + userSettings.getString("csrToken", "")
                            + "; sessionid=" + userSettings.getString("sessionid", ""));
                    client.addHeader("X-CSRFToken", userSettings.getString("csrToken", ""));
                    client.addHeader("referer", "https://app-server.example/.");
                    client.get(FaceLoginActivity.this, url, new FaceLoginResponseHandler(FaceLoginActivity.this));
                } else {
                    url = AppConfig.faceAuthTokenPath;
                    RequestParams params = new RequestParams();
                    params.put("real_name", getIntent().getStringExtra("userName"));
                    params.put("idcard_number", getIntent().getStringExtra("idCard"));
                    client.get(FaceLoginActivity.this, url, params, new FaceLoginResponseHandler(FaceLoginActivity.this));
                }
                // The listener is registered right after the request starts, without waiting for
                // its reply. Both listener bodies are identical.
                if ("1".equals(idCardType)) {
                    authService.setIdAuthResultCallback(new IIdAuthAidlListener.Stub() {
                        @Override
                        public void onAuthResult(AuthResultContent authResultContent) throws RemoteException {
                            // The service calls this over AIDL on a binder thread, which is why
                            // verifyCertToken is posted with runOnUiThread.
                            int code = authResultContent.getRetCode();
                            String msg = authResultContent.getRetMessage();
                            String certToken = authResultContent.getCertToken();

                            Intent intent = new Intent();
                            // FINISH_DIALOG_ACTION is broadcast without a package restriction,
                            // before the token check starts.
                            intent.setAction("FINISH_DIALOG_ACTION");
                            sendBroadcast(intent);
                            // verifyCertToken runs for every return code, failures included, and a
                            // null token is passed through as well.
                            runOnUiThread(() -> verifyCertToken(certToken));
                            // The log text masks the token as ****** and shows null when no token
                            // came back.
                            String s = String.format(Locale.CHINA, "调试：\n\n 返回码: %d\n\n 返回信息: %s\n\nToken: %s",
                                    code, msg, certToken == null ? null : "******");
                            LogUtil.e("-----logStr----" + s);
                            // Any return code other than 10000 is also passed to reportError,
                            // together with the message and a text containing the raw token.
                            if (code != 10000) {
                                reportError("" + code, msg, "微警返回码：" + certToken);
                            }
                        }


                    });
                } else {
                    authService.setNiaAuthResultCallback(new INiaAuthAidlListener.Stub() {
                        @Override
                        public void onAuthResult(AuthResultContent authResultContent) throws RemoteException {

                            int code = authResultContent.getRetCode();
                            String msg = authResultContent.getRetMessage();
                            String certToken = authResultContent.getCertToken();
                            Intent intent = new Intent();
                            intent.setAction("FINISH_DIALOG_ACTION");
                            sendBroadcast(intent);
                            runOnUiThread(() -> verifyCertToken(certToken));
                            String s = String.format(Locale.CHINA, "调试：\n\n 返回码: %d\n\n 返回信息: %s\n\nToken: %s",
                                    code, msg, certToken == null ? null : "******");
                            LogUtil.e("-----logStr----" + s);
                            // Same handling as the ID-card listener: dialog-close broadcast, token
                            // check on the UI thread, masked log, and reportError for codes other
                            // than 10000.
                            if (code != 10000) {
                                reportError("" + code, msg, "微警返回码：" + certToken);
                            }
                        }
                    });
                }
            } catch (RemoteException e) {
                // A RemoteException from configuring the service or registering the listener is
                // only printed, and the activity stays open.
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared here; the binding itself lasts until onDestroy
            // unbinds.
            authService = null;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made by bindService in onCreate.
        unbindService(serviceConnection);
    }


}
