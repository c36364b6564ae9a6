/*
 * Runs the entry flow of an authentication SDK screen: a first safety check, validation of the
 * request passed in the launching intent, an application call to the auth API, an optional license
 * download and second safety check, then a hand-off to a follow-up screen or a final result
 * report. Network and safety callbacks post their work onto the UiHandler created in onCreate, so
 * each branch runs on the thread that created the activity. The two application responses are
 * stored in fields of the activity, and startSafetyCheck reads them to pick the next step. Every
 * branch ends by finishing the activity, whether it reports a code through ResultReporter or
 * starts another activity.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.net.AuthApiClient;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.LicenseResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.CheckBusTokenRequestBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthApplBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.LicenseBean;
import cn.obdavio.sdk.wiiauth.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.util.FileUtils2;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.VersionProvider;
import cn.obdavio.sdk.wiiauth.util.blecard.LivenessManager;
import cn.obdavio.sdk.wiiauth.util.blecard.SafetyCheck;
import cn.obdavio.sdk.wiiauth.widget.dialog.DialogContextHolder;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

import com.google.gson.Gson;

/**
 * SDK 入口 Activity。
 * 流程：安全检测 → 校验请求参数 → 申请认证 → 获取 license → 再次安全检测 → 分发到对应认证页面。
 */
public class AuthEntryActivity extends Activity {
    /**
     * Request read from the intent extras in startAuthFlow. It is null until the first safety pass
     * succeeds, so code that runs earlier cannot use it.
     */
    public AuthRequestContent authRequestContent;
    /**
     * Created in onCreate and used only for post(Runnable), which moves callback work onto the
     * thread that created the activity.
     */
    public UiHandler handler;
    /**
     * Set only after a successful ID application call. When it is non-null, startSafetyCheck
     * dispatches it before it looks at niaAuthApplResp.
     */
    public IDAuthApplResp idAuthApplResp;
    /**
     * Set only after a successful NIA application call. startSafetyCheck reads it only when
     * idAuthApplResp is null.
     */
    public NiaAuthApplResp niaAuthApplResp;
    /**
     * Makes onStart start the safety check and the auth flow once per activity instance, even
     * though onStart runs again whenever the activity returns to the foreground.
     */
    private boolean authFlowStarted;

    /**
     * Ends the flow with a final code. In lite mode the result goes straight to both reporters.
     * Otherwise the four values go as extras to Auth64ResultActivity. The activity is finished in
     * both cases.
     */
    public static void finishWithResult(AuthEntryActivity activity, String certToken, String resStr, int retCode, String retMsg) {
        if (WiiAuthSettings.isLiteMode()) {
            // A success code of 0 is reported as 10000 and carries no message. Any other code is
            // passed on unchanged with retMsg.
            if (retCode == 0) {
                ResultReporter.reportResult(certToken, 10000);
                ResultReporter.reportResultCompat(certToken, 10000);
            } else {
                ResultReporter.reportResult(certToken, retCode, retMsg);
                ResultReporter.reportResultCompat(certToken, retCode, retMsg);
            }
        } else {
            // The extra keys must match the ones Auth64ResultActivity reads. resStr reaches the
            // caller only through this path, because lite mode drops it.
            Intent intent = new Intent(activity, Auth64ResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("auth64ResultCertToken", certToken);
            bundle.putString("auth64ResultResStr", resStr);
            bundle.putInt("auth64ResultRetCode", retCode);
            bundle.putString("auth64ResultRetMsg", retMsg);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Picks the auth branch after the first safety pass. The decode check runs first, then the NIA
     * mode set, then the ID mode set. Each branch posts one request and returns. A mode outside
     * both sets falls through to code 4102.
     */
    public static void startAuthFlow(final AuthEntryActivity activity) {
        Bundle data = activity.getIntent().getExtras();
        // Missing extras leave the request null. isValidRequest rejects a null request, so the
        // dereferences further down are reached only with a non-null request.
        activity.authRequestContent = data != null ? (AuthRequestContent) data.getParcelable("authRequestContent") : null;
        // A rejected request reports 10006 to both reporters, using the cert token when the
        // request exists and null when it does not.
        if (!isValidRequest(activity.authRequestContent)) {
            LoadingDialog.dismiss();
            ResultReporter.reportResult(activity.authRequestContent != null ? activity.authRequestContent.getCertToken() : null, 10006);
            ResultReporter.reportResultCompat(activity.authRequestContent != null ? activity.authRequestContent.getCertToken() : null, 10006);
            activity.finish();
            return;
        }

        // 解码模式：先校验 businessToken
        if ((!TextUtils.isEmpty(activity.authRequestContent.getBusinessToken()) && activity.authRequestContent.isDecodeModeEnable())) {
            // Keeps the full original extras bundle so that DecodeActivity receives it unchanged
            // under the "data" key.
            final Bundle getData = data;
            CheckBusTokenRequestBean getCheckBusTokenRequestBean = new CheckBusTokenRequestBean();
            getCheckBusTokenRequestBean.setBusinessToken(activity.authRequestContent.getBusinessToken());
            getCheckBusTokenRequestBean.setSdkVerifyInfo(new SdkVerifyInfoBean());
            // The server base comes from the easy.authApiServer system property, with a built-in
            // default when the property is unset. The same pattern builds all four endpoint URLs
            // in this class.
            AuthApiClient.postBean(activity, System.getProperty("easy.authApiServer", "https://api.auth.example") + "/enc/apiauth/checkbustoken",
                    getCheckBusTokenRequestBean, IDInfoCheckResp.class, new ResultCallback<IDInfoCheckResp>() {
                        @Override
                        public void onSuccess(IDInfoCheckResp result, String rawJson, int statusCode) {
                            IDInfoCheckResp resp = result;
                            LoadingDialog.dismiss();
                            // Only status 0 moves on to DecodeActivity. Any other status is
                            // reported through the overload that takes the status first and passes
                            // no cert token.
                            if (statusCode == 0) {
                                Intent intent = new Intent(activity, DecodeActivity.class);
                                intent.putExtra("data", getData);
                                activity.startActivity(intent);
                            } else {
                                ResultReporter.reportResult(statusCode, resp != null ? resp.getRetMessage() : null, null);
                            }
                            // Runs on both outcomes, so the entry activity never stays open after
                            // the business token check.
                            activity.finish();
                        }

                        @Override
                        public void onError(Exception e) {
                            LoadingDialog.dismiss();
                            ResultReporter.reportResult(10004, null, null);
                            activity.finish();
                        }
                    });
            return;
        }
        // NIA 认证模式
        if (isCnIdAuthMode(activity.authRequestContent.getMode())) {
            // This branch shows no new loading dialog. The dialog shown in onStart stays up until
            // a failure or a later step dismisses it.
            final AuthRequestContent niaContent = activity.authRequestContent;
            ResultCallback<NiaAuthApplResp> niaResultCallback = new ResultCallback<NiaAuthApplResp>() {
                @Override
                public void onSuccess(NiaAuthApplResp result, String rawJson, int statusCode) {
                    NiaAuthApplResp resp = result;
                    if (statusCode == 0) {
                        // The response's authorization info gets the signature from the request
                        // before it is stored. Later calls that take this response therefore carry
                        // the caller's signature.
                        resp.getAuthorizInfo().setCertTokenSignature(niaContent.getCertTokenSignature());
                        setNiaAuthApplResp(activity, resp);
                        // A successful application always goes on to the license download and the
                        // second safety check before any NIA screen opens.
                        requestLicense(activity);
                    } else {
                        LoadingDialog.dismiss();
                        // Failures in the NIA branch go only to reportResultCompat, with the
                        // server status and message.
                        ResultReporter.reportResultCompat(niaContent.getCertToken(), statusCode, resp != null ? resp.getRetMessage() : null);
                        activity.finish();
                    }
                }

                @Override
                public void onError(Exception e) {
                    LoadingDialog.dismiss();
                    ResultReporter.reportResultCompat(niaContent.getCertToken(), 10004);
                    activity.finish();
                }
            };
            // Builds the application body from the request's mode, cert token and signature, the
            // liveness control version from VersionProvider, and fixed reader, API version and
            // client type values. The ID branch below builds an identical body and posts it to a
            // different endpoint.
            IDAuthApplBean bean = new IDAuthApplBean();
            IDAuthApplBean.AuthDataBean authDataBean = new IDAuthApplBean.AuthDataBean();
            AuthorizInfoBean authorizInfoBean = new AuthorizInfoBean();
            authDataBean.setAuthMode(niaContent.getMode());
            authDataBean.setLvdtCtrlVersion(VersionProvider.getLvdtCtrlVersion());
            authDataBean.setReaderCtrlVersion("2030");
            authorizInfoBean.setCertToken(niaContent.getCertToken());
            authorizInfoBean.setCertTokenSignature(niaContent.getCertTokenSignature());
            bean.setApiVersion("3.2.0");
            bean.setClientType("sdk");
            bean.setAuthData(authDataBean);
            bean.setAuthorizInfo(authorizInfoBean);
            bean.setSdkVerifInfo(new SdkVerifyInfoBean());
            AuthApiClient.postBean(activity, System.getProperty("easy.authApiServer", "https://api.auth.example") + "/enc/apiauth/niaidauthappl", bean, NiaAuthApplResp.class, niaResultCallback);
            return;
        }
        // ID 认证模式
        if (isTwIdAuthMode(activity.authRequestContent.getMode())) {
            final AuthRequestContent idContent = activity.authRequestContent;
            // Replaces the safety-check dialog text with the init message while the ID application
            // runs.
            LoadingDialog.create(activity, DialogContextHolder.get()).setMessage(activity.getString(R.string.wa_loading_init)).show();
            ResultCallback<IDAuthApplResp> idResultCallback = new ResultCallback<IDAuthApplResp>() {
                @Override
                public void onSuccess(IDAuthApplResp result, String rawJson, int statusCode) {
                    IDAuthApplResp resp = result;
                    if (statusCode == 0) {
                        resp.getAuthorizInfo().setCertTokenSignature(idContent.getCertTokenSignature());
                        setIdAuthApplResp(activity, resp);
                        // Modes 64 and 16 dispatch at once and skip both the license download and
                        // the second safety check. Modes 18 and 66 take the license path and reach
                        // dispatchIdAuthResult later through startSafetyCheck.
                        if (64 == idContent.getMode() || 16 == idContent.getMode()) {
                            activity.dispatchIdAuthResult(resp);
                        } else {
                            requestLicense(activity);
                        }
                    } else {
                        LoadingDialog.dismiss();
                        // Failures in the ID branch go only to reportResult, which differs from
                        // the NIA branch.
                        ResultReporter.reportResult(idContent.getCertToken(), statusCode, resp != null ? resp.getRetMessage() : null);
                        activity.finish();
                    }
                }

                @Override
                public void onError(Exception e) {
                    LoadingDialog.dismiss();
                    ResultReporter.reportResult(idContent.getCertToken(), 10004);
                    activity.finish();
                }
            };
            IDAuthApplBean bean = new IDAuthApplBean();
            IDAuthApplBean.AuthDataBean authDataBean = new IDAuthApplBean.AuthDataBean();
            AuthorizInfoBean authorizInfoBean = new AuthorizInfoBean();
            authDataBean.setAuthMode(idContent.getMode());
            authDataBean.setLvdtCtrlVersion(VersionProvider.getLvdtCtrlVersion());
            authDataBean.setReaderCtrlVersion("2030");
            authorizInfoBean.setCertToken(idContent.getCertToken());
            authorizInfoBean.setCertTokenSignature(idContent.getCertTokenSignature());
            bean.setApiVersion("3.2.0");
            bean.setClientType("sdk");
            bean.setAuthData(authDataBean);
            bean.setAuthorizInfo(authorizInfoBean);
            bean.setSdkVerifInfo(new SdkVerifyInfoBean());
            AuthApiClient.postBean(activity, System.getProperty("easy.authApiServer", "https://api.auth.example") + "/enc/apiauth/idauthappl", bean, IDAuthApplResp.class, idResultCallback);
            return;
        }
        // Reached only by a request whose mode is in neither set. isValidRequest lets such a
        // request through when it has a cert token, so here it ends with 4102.
        LoadingDialog.dismiss();
        ResultReporter.reportResult(activity.authRequestContent.getCertToken(), 4102);
        ResultReporter.reportResultCompat(activity.authRequestContent.getCertToken(), 4102);
        activity.finish();
    }

    /**
     * Second safety pass, started after the license is loaded. It assigns a new listener to the
     * shared SafetyCheck instance, which replaces the one set in onStart, so that listener must
     * not be relied on after this point.
     */
    public static void startSafetyCheck(final AuthEntryActivity activity) {
        SafetyCheck safetyCheck = SafetyCheck.InstanceHolder.getInstance();
        safetyCheck.listener = new SafetyCheck.SafetyCallback() {
            @Override
            public void onSafe() {
                getHandler(activity).post(new Runnable() {
                    @Override
                    public void run() {
                        // The ID response wins when both fields are set. The fields are written
                        // only on success of their own branch, and startAuthFlow takes one branch
                        // per run.
                        if (getIdAuthApplResp(activity) != null) {
                            activity.dispatchIdAuthResult(getIdAuthApplResp(activity));
                        } else if (getNiaAuthApplResp(activity) != null) {
                            final NiaAuthApplResp resp = getNiaAuthApplResp(activity);
                            final Intent intent = new Intent();
                            final Bundle bundle = new Bundle();
                            // A response mode of 0 falls back to the request mode before routing.
                            // For example, mode 0 with request mode 162 becomes 162 and opens
                            // AuthNia66Activity.
                            if (resp.getAuthData().getAuthMode() == 0) {
                                resp.getAuthData().setAuthMode(activity.authRequestContent.getMode());
                            }
                            int i = resp.getAuthData().getAuthMode();
                            // Modes 162, 146 and 194 open AuthNia66Activity. Modes 160, 144 and
                            // 192 break out of the switch and submit the auth data right here. Any
                            // other value, for example 150, reports 4102 and returns early.
                            if (i != 162 && i != 146 && i != 194) {
                                switch (i) {
                                    case 160:
                                    case 144:
                                        break;
                                    default:
                                        switch (i) {
                                            case 192:
                                                break;
                                            default:
                                                LoadingDialog.dismiss();
                                                ResultReporter.reportResultCompat(resp.getAuthorizInfo().getCertToken(), 4102);
                                                activity.finish();
                                                return;
                                        }
                                }
                                // Submits the stored application response with both extra
                                // arguments null, then finishes through finishWithResult with the
                                // server status as the result code.
                                AuthApiClient.postNiaAuth(activity, resp, null, null, new ResultCallback<NiaAuthDataResp>() {
                                    @Override
                                    public void onSuccess(NiaAuthDataResp result, String rawJson, int statusCode) {
                                        NiaAuthDataResp dataResp = result;
                                        LoadingDialog.dismiss();
                                        String certToken = activity.authRequestContent.getCertToken();
                                        String resStr = dataResp != null ? dataResp.getResStr() : null;
                                        activity.finishWithResult(activity, certToken, resStr, statusCode, dataResp != null ? dataResp.getRetMessage() : null);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        LoadingDialog.dismiss();
                                        ResultReporter.reportResultCompat(activity.authRequestContent.getCertToken(), 10004);
                                        activity.finish();
                                    }
                                });
                            } else {
                                LoadingDialog.dismiss();
                                // The whole response travels to the next screen as a Gson JSON
                                // string under niaAuthAppResp, which that screen must parse back.
                                bundle.putString("niaAuthAppResp", new Gson().toJson(resp));
                                intent.setClass(activity, AuthNia66Activity.class);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } else {
                            // Neither response is stored, so there is nothing to dispatch. The
                            // flow reports 10001 to both reporters.
                            LoadingDialog.dismiss();
                            ResultReporter.reportResult(activity.authRequestContent.getCertToken(), 10001);
                            ResultReporter.reportResultCompat(activity.authRequestContent.getCertToken(), 10001);
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onUnsafe(final String reason) {
                // Unlike the first pass, this one has the request, so the 110 code is reported
                // with its cert token.
                getHandler(activity).post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        ResultReporter.reportResult(getAuthRequestContent(activity).getCertToken(), 110, reason);
                        ResultReporter.reportResultCompat(getAuthRequestContent(activity).getCertToken(), 110, reason);
                        activity.finish();
                    }
                });
            }
        };
        safetyCheck.startCheck();
    }

    /**
     * Declares no message handling, because only posted Runnables go through this handler.
     */
    public static final class UiHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
        }
    }

    /**
     * Stores and returns the response. The static accessors let the anonymous callbacks reach the
     * activity fields through the activity they captured.
     */
    public static IDAuthApplResp setIdAuthApplResp(AuthEntryActivity activity, IDAuthApplResp resp) {
        activity.idAuthApplResp = resp;
        return resp;
    }

    public static NiaAuthApplResp setNiaAuthApplResp(AuthEntryActivity activity, NiaAuthApplResp resp) {
        activity.niaAuthApplResp = resp;
        return resp;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must exist before onStart, because the safety callbacks set there post through it.
        handler = new UiHandler();
    }

    /**
     * 启动安全检测，通过后开始认证流程
     */
    @Override
    public void onStart() {
        super.onStart();
        // Returning here keeps a second onStart from starting another check and sending a second
        // application request.
        if (authFlowStarted) {
            return;
        }
        authFlowStarted = true;
        LoadingDialog.create(this, DialogContextHolder.get()).setMessage(getString(R.string.wa_safety_checking_init)).show();
        SafetyCheck safetyCheck = SafetyCheck.InstanceHolder.getInstance();
        // First safety pass. The callback is set before startCheck, and on success the request is
        // read and applied. onStart runs each time the activity becomes visible, but this pass and
        // the flow start only once per activity instance.
        safetyCheck.listener = new SafetyCheck.SafetyCallback() {
            @Override
            public void onSafe() {
                getHandler(AuthEntryActivity.this).post(new Runnable() {
                    @Override
                    public void run() {
                        startAuthFlow(AuthEntryActivity.this);
                    }
                });
            }

            @Override
            public void onUnsafe(final String reason) {
                getHandler(AuthEntryActivity.this).post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        // The request has not been read yet at this point, so the unsafe result
                        // has no cert token.
                        ResultReporter.reportResult(null, 110, reason);
                        ResultReporter.reportResultCompat(null, 110, reason);
                        AuthEntryActivity.this.finish();
                    }
                });
            }
        };
        safetyCheck.startCheck();
    }

    /**
     * 根据 ID 认证申请结果的模式分发到对应流程
     */
    public final void dispatchIdAuthResult(final IDAuthApplResp resp) {
        // Fills gaps in the ID application response from the request, then routes on its mode. It
        // is called directly for modes 64 and 16 and from startSafetyCheck for the others.
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        // A response without authData gets an empty one. A mode of 0 in the response falls back to
        // the request's mode. The auth scene is always taken from the request's operation type and
        // overrides whatever the response held.
        if (resp.getAuthData() == null) {
            resp.setAuthData(new IDAuthApplResp.AuthDataBean());
        }
        if (resp.getAuthData().getMode() == 0) {
            resp.getAuthData().setMode(authRequestContent.getMode());
        }
        resp.getAuthData().setAuthScene(authRequestContent.getOperationType());
        // Missing identity fields come from the request. An existing idInfo keeps its non-empty
        // values field by field. For example, a response fullName of "" and idNum of "A1", with
        // request fullName "N", end up as "N" and "A1".
        if (resp.getIdInfo() == null) {
            IdInfoEntity getIdInfoEntity = new IdInfoEntity();
            getIdInfoEntity.setFullName(authRequestContent.getFullName());
            getIdInfoEntity.setIdNum(authRequestContent.getIdNum());
            getIdInfoEntity.setIdStartDate(authRequestContent.getIdStartDate());
            getIdInfoEntity.setIdEndDate(authRequestContent.getIdEndDate());
            resp.setIdInfo(getIdInfoEntity);
        } else {
            String fullName = resp.getIdInfo().getFullName();
            String idNum = resp.getIdInfo().getIdNum();
            String startDate = resp.getIdInfo().getIdStartDate();
            String endDate = resp.getIdInfo().getIdEndDate();
            resp.getIdInfo().setFullName(TextUtils.isEmpty(fullName) ? authRequestContent.getFullName() : fullName);
            resp.getIdInfo().setIdNum(TextUtils.isEmpty(idNum) ? authRequestContent.getIdNum() : idNum);
            resp.getIdInfo().setIdStartDate(TextUtils.isEmpty(startDate) ? authRequestContent.getIdStartDate() : startDate);
            resp.getIdInfo().setIdEndDate(TextUtils.isEmpty(endDate) ? authRequestContent.getIdEndDate() : endDate);
        }

        switch (resp.getAuthData().getMode()) {
            case 16:
            case 64:
                // Modes 16 and 64 submit the completed response and end through finishWithResult.
                // The return skips the shared code below the switch.
                AuthApiClient.postIdAuth(this, resp, null, null, new ResultCallback<IDAuthDataResp>() {
                @Override
                public void onSuccess(IDAuthDataResp result, String rawJson, int statusCode) {
                    IDAuthDataResp dataResp = result;
                    LoadingDialog.dismiss();
                    String certToken = AuthEntryActivity.this.authRequestContent.getCertToken();
                    String resStr = dataResp != null ? dataResp.getResStr() : null;
                    finishWithResult(AuthEntryActivity.this, certToken, resStr, statusCode, dataResp != null ? dataResp.getRetMessage() : null);
                }

                @Override
                public void onError(Exception e) {
                    LoadingDialog.dismiss();
                    ResultReporter.reportResult(AuthEntryActivity.this.authRequestContent.getCertToken(), 10004);
                    AuthEntryActivity.this.finish();
                }
            });
            return;
            // Mode 18 always opens Auth66Activity with the response as JSON, whatever the
            // operation type.
            case 18:
                LoadingDialog.dismiss();
                bundle.putString("idAuthAppResp", new Gson().toJson(resp));
                intent.setClass(this, Auth66Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            // Mode 66 routes on the scene copied from the request's operation type. An empty scene
            // or the liveness scene opens Auth66Activity. The two photo scenes open their own
            // screens.
            case 66:
                LoadingDialog.dismiss();
                boolean isJump = true;
                bundle.putString("idAuthAppResp", new Gson().toJson(resp));
                if (!TextUtils.isEmpty(resp.getAuthData().getAuthScene()) && !"OPERATION_INPUT_LIVENESS".equals(resp.getAuthData().getAuthScene())) {
                    if ("OPERATION_INPUT_TAKE_PHOTO".equals(resp.getAuthData().getAuthScene())) {
                        intent.setClass(this, Auth66PhotoActivity.class);
                    } else if ("OPERATION_DECODE_TAKE_PHOTO".equals(resp.getAuthData().getAuthScene())) {
                        intent.setClass(this, Auth66DecAndPhotoActivity.class);
                    }
                } else {
                    isJump = false;
                    intent.setClass(this, Auth66Activity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                if (!isJump) {
                    // The transition animation is turned off only on the Auth66Activity path,
                    // where isJump is false.
                    overridePendingTransition(0, 0);
                }
                finish();
                break;
            // Unknown modes report 4102 through reportResult only, using the cert token held in
            // the response.
            default:
                LoadingDialog.dismiss();
                ResultReporter.reportResult(resp.getAuthorizInfo().getCertToken(), 4102);
                finish();
                break;
        }
    }

    /**
     * Checks the request fields that its mode needs. A null request fails. A decode request with a
     * business token passes without further checks. Modes 16 and 18 need a cert token, a full
     * name, a valid ID number and two valid dates. Modes 64 and 66 need a cert token plus the
     * identity checks described below. Any other mode needs only a cert token.
     */
    private static boolean isValidRequest(AuthRequestContent content) {
        boolean isVerify;
        if (content == null) {
            return false;
        }

        // decode 模式
        if (!TextUtils.isEmpty(content.getBusinessToken()) && content.isDecodeModeEnable()) {
            return true;
        }

        int mode = content.getMode();
        if (mode == 16 || mode == 18) {
            isVerify = !TextUtils.isEmpty(content.getCertToken());
            boolean isReqCnFullNameTrue = !TextUtils.isEmpty(content.getFullName());
            boolean isReqIdNumTrue = ResultReporter.isValidIdNum(content.getIdNum());
            boolean isReqStartDateTrue = ResultReporter.isValidDate(content.getIdStartDate());
            // The end date is checked only when the start date is valid. Both must pass for modes
            // 16 and 18.
            boolean isReqCnEndDateTrue = isReqStartDateTrue && ResultReporter.isValidDate(content.getIdEndDate());
            isVerify = isVerify && isReqCnFullNameTrue && isReqIdNumTrue && isReqStartDateTrue && isReqCnEndDateTrue;
        } else if (mode == 64 || mode == 66) {
            // For mode 66 the operation type must be empty or one of the three known operations.
            // Any operation type is accepted for mode 64.
            isVerify = !TextUtils.isEmpty(content.getCertToken());
            // 扫脸授权是否 操作 字段传入正确
            boolean is66OperationTypeVerify = mode != 66 || TextUtils.isEmpty(content.getOperationType())
                    || "OPERATION_INPUT_LIVENESS".equals(content.getOperationType())
                    || "OPERATION_DECODE_TAKE_PHOTO".equals(content.getOperationType())
                    || "OPERATION_INPUT_TAKE_PHOTO".equals(content.getOperationType());
            if (!is66OperationTypeVerify) {
                isVerify = false;
            } else if (TextUtils.isEmpty(content.getOperationType())
                    || !"OPERATION_DECODE_TAKE_PHOTO".equals(content.getOperationType())) {
                // The name and ID number are required unless the operation is the decode-and-photo
                // one. For example, mode 66 with that operation and only a cert token passes,
                // while mode 66 with an unknown operation fails.
                isVerify = !TextUtils.isEmpty(content.getFullName())
                        && ResultReporter.isValidIdNum(content.getIdNum())
                        && isVerify;
            }
        } else {
            // Modes outside the known sets pass here when they have a cert token, and are rejected
            // later in startAuthFlow with 4102.
            isVerify = !TextUtils.isEmpty(content.getCertToken());
        }

        return isVerify;
    }

    /**
     * Downloads the liveness license for the configured product, stores or loads it, then starts
     * the second safety check. Any failure finishes the activity and skips that check.
     */
    public static void requestLicense(final AuthEntryActivity activity) {
        //判断当前产品认证方式
        String authType = WiiAuthSettings.getProductName();
        // One product name is sent as an empty lvdtType. Every other name is sent as it is.
        if (TextUtils.equals("senseTime", authType)) {
            authType = "";
        }
        final String authTypeFinal = authType;
        ResultCallback<LicenseResp> callback = new ResultCallback<LicenseResp>() {
            @Override
            public void onSuccess(LicenseResp resp, String rawJson, int statusCode) {
                LicenseResp respInner = resp;
                // A non-zero status, a missing license or an empty license string all report 10011
                // to both reporters.
                if (statusCode != 0 || respInner.getLicense() == null || TextUtils.isEmpty(respInner.getLicense().getLicenseStr())) {
                    LoadingDialog.dismiss();
                    ResultReporter.reportResult(getAuthRequestContent(activity).getCertToken(), 10011);
                    ResultReporter.reportResultCompat(getAuthRequestContent(activity).getCertToken(), 10011);
                    activity.finish();
                } else {
                    // lansaTec resets the LivenessManager counters and then loads the license.
                    // senseTime writes the license to a file. Any other product reports 10006 and
                    // stops before the second safety check.
                    switch (WiiAuthSettings.getProductName()) {
                        case "lansaTec":
                            LivenessManager.resetCounters();
                            LivenessManager.getInstance().loadLicense(respInner.getLicense().getLicenseStr());
                            break;
                        case "senseTime":
                            // After logging, this branch saves the license to a file and does not
                            // load it in memory.
                            Logger.log("dev", "getLicense");
                            FileUtils2.saveLicense(respInner.getLicense().getLicenseStr());
                            break;
                        default:
                            LoadingDialog.dismiss();
                            ResultReporter.reportResult(getAuthRequestContent(activity).getCertToken(), 10006, activity.getString(R.string.wa_wrong_lvdt_type));
                            ResultReporter.reportResultCompat(getAuthRequestContent(activity).getCertToken(), 10006, activity.getString(R.string.wa_wrong_lvdt_type));
                            activity.finish();
                            return;
                    }
                    Logger.log("文件下载成功");
                    // Runs only after the license is stored or loaded, so the follow-up screens
                    // start with it in place.
                    startSafetyCheck(activity);
                }
            }

            @Override
            public void onError(Exception e) {
                LoadingDialog.dismiss();
                ResultReporter.reportResult(getAuthRequestContent(activity).getCertToken(), 10004);
                ResultReporter.reportResultCompat(getAuthRequestContent(activity).getCertToken(), 10004);
                activity.finish();
            }
        };
        LicenseBean licenseBean = new LicenseBean();
        licenseBean.setPlatform("android");
        // Identifies the app by the package name of the SDK's shared context, not by this
        // activity.
        licenseBean.setAppId(SdkContext.context.getPackageName());
        licenseBean.setLvdtType(authTypeFinal);
        AuthApiClient.postBean(activity, System.getProperty("easy.authApiServer", "https://api.auth.example") + "/enc/apiauth/getlicense", licenseBean, LicenseResp.class, callback);
    }

    /**
     * Static read of the stored ID response, used inside startSafetyCheck's posted Runnable.
     */
    public static IDAuthApplResp getIdAuthApplResp(AuthEntryActivity activity) {
        return activity.idAuthApplResp;
    }

    public static NiaAuthApplResp getNiaAuthApplResp(AuthEntryActivity activity) {
        return activity.niaAuthApplResp;
    }

    /**
     * Gives the anonymous safety callbacks the handler they post their work through.
     */
    public static UiHandler getHandler(AuthEntryActivity activity) {
        return activity.handler;
    }

    /**
     * Used by callbacks that only hold the activity reference, to read the cert token for reports.
     */
    public static AuthRequestContent getAuthRequestContent(AuthEntryActivity activity) {
        return activity.authRequestContent;
    }

    /**
     * 判断是否为 NIA 认证模式
     */
    private static boolean isCnIdAuthMode(int value) {
        // Returns true only for the six listed modes. Decode-mode requests are taken out before
        // this check runs.
        for (int mode : new int[]{144, 146, 160, 162, 192, 194}) {
            if (value == mode) return true;
        }
        return false;
    }

    /**
     * 判断是否为 ID 认证模式
     */
    private static boolean isTwIdAuthMode(int value) {
        // Returns true only for modes 18, 66, 64 and 16, the same values that isValidRequest and
        // dispatchIdAuthResult handle.
        for (int mode : new int[]{18, 66, 64, 16}) {
            if (value == mode) return true;
        }
        return false;
    }
}
