/*
 * Runs the auth SDK end to end under Robolectric: bind() creates WiiAuthService, turns its binder
 * into an IWiiAuthAidlInterface, sets a config and registers a listener that collects every
 * AuthResultContent. Each auth test gets a cert token from the backend's real-name endpoint and
 * launches through the interface. It then builds each activity the service and pages start in
 * turn, idling the main looper until a result or a next page appears. The asserted retCodes fix
 * the outcomes: success, a reused token, mismatched data, a licence refusal, a decode with no card
 * and a liveness failure. Two more tests cover ShellUtils output handling and CwLiveConfig's
 * action lists.
 */
package cn.obdavio.sdk.wiiauth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.api.AppConfig;
import app.system.ShellUtils;

import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.obdavio.sdk.wiiauth.IDecodeAidlListener;
import cn.obdavio.sdk.wiiauth.IIdAuthAidlListener;
import cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthService;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.GaAuth66Activity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.DecodeResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.widget.MessageDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;
import testing.BleReader;
import testing.MainLooper;
import testing.PhoneDevice;

/**
 * The SDK bound and launched as the app does, its pages run against the identity provider's stand-in, and the result
 * back at the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthEntryActivityTest {
    /**
     * Filled on the listener callback and polled by the tests; JUnit makes a fresh instance per
     * test, so results start empty each time.
     */
    final List<AuthResultContent> results = new ArrayList<>();
    ServiceController<WiiAuthService> service;
    IWiiAuthAidlInterface sdk;

    @Before
    public void bind() throws Exception {
        StubServer.local();
        AppConfig.setUseTestServer(true); // the backend stand-in, whatever an earlier test left in baseUrl
        PhoneDevice.shape();
        // Only create() runs; the binder comes from calling onBind directly rather than a system
        // bind.
        service = Robolectric.buildService(WiiAuthService.class).create();
        sdk = IWiiAuthAidlInterface.Stub.asInterface(service.get().onBind(new Intent("android.intent.action.wiiauth.service")));
        WiiAuthConfigBean config = new WiiAuthConfigBean().setIsDebugMode(false);
        config.liteMode = false; // a result page (Auth64ResultActivity) before the report
        sdk.setWiiAuthConfig(config);
        // Every auth outcome of the SDK, success or failure, lands in results through this
        // listener.
        sdk.setIdAuthResultCallback(new IIdAuthAidlListener.Stub() {
            @Override
            public void onAuthResult(AuthResultContent result) {
                results.add(result);
            }
        });
    }

    @After
    public void unbind() {
        service.destroy();
    }

    /** certToken and certTokenSignature from the backend's real-name check (RegisterActivity's path). */
    static JsonObject cert(String name, String idNumber) throws Exception {
        // A synchronous POST on the test thread; the returned data object must hold certToken and
        // certTokenSignature, since launch reads both.
        Request request = new Request.Builder().url(AppConfig.verifyInfoPath)
                .post(new FormBody.Builder().add("real_name", name).add("idcard_number", idNumber).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Launches the request as the app does. */
    Activity launch(JsonObject cert, int mode, String name, String idNumber) throws Exception {
        AuthRequestContent request = new AuthRequestContent();
        request.setCertToken(cert.get("certToken").getAsString());
        request.setCertTokenSignature(cert.get("certTokenSignature").getAsString());
        request.setMode(mode);
        request.setFullName(name);
        request.setIdNum(idNumber);
        // The service starts AuthEntryActivity itself, and run picks that start up from the
        // application.
        sdk.launchAuth(request);
        return run(AuthEntryActivity.class);
    }

    /** Runs the entry activity the service started until the SDK reports or starts its result page. */
    Activity run(Class<? extends Activity> entryClass) throws Exception {
        // Takes the application's next started activity, so it must be the one the launch just
        // started.
        Activity entry = Robolectric.buildActivity(entryClass,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final Intent[] next = new Intent[1];
        // The assignment inside the condition captures the first page the entry activity starts;
        // once set, the earlier next[0] != null test stops a later poll from overwriting it with
        // null.
        MainLooper.idleUntil(() -> !results.isEmpty() || next[0] != null
                || (next[0] = shadowOf(entry).getNextStartedActivity()) != null);
        // Null means the SDK reported without opening a page; otherwise the captured intent is
        // built as the result page.
        return next[0] == null ? null : Robolectric.buildActivity(Auth64ResultActivity.class, next[0]).setup().get();
    }

    @Test
    public void mode64RunsItsPagesToTheProviderAndBack() throws Exception {
        JsonObject cert = cert("张三", "11010119900307002X");
        // The token was obtained with an uppercase final X and the launch sends a lowercase x, so
        // that letter's case must not matter to the match.
        Activity page = launch(cert, 64, "张三", "11010119900307002x");
        // The result page must show the pass text before confirm is pressed.
        assertEquals("认证通过", ((TextView) page.findViewById(R.id.tv_auth_result)).getText().toString());
        page.findViewById(R.id.btn_confirm).performClick();
        MainLooper.idleUntil(() -> !results.isEmpty());
        // Confirm delivers retCode 10000 with the backend's token and finishes the page.
        assertEquals(10000, results.get(0).getRetCode());
        assertEquals(cert.get("certToken").getAsString(), results.get(0).getCertToken());
        assertTrue(page.isFinishing());
        // a certToken is checked once
        results.clear();
        // Reusing the same token opens no result page and reports 4101.
        assertEquals(null, launch(cert, 64, "张三", "11010119900307002X"));
        assertEquals(4101, results.get(0).getRetCode());
    }

    @Test
    public void anotherPersonsDataIsRefusedWithTheMismatchCode() throws Exception {
        // The token is issued for one ID number and the request carries another, which ends in
        // 4109 after confirm.
        Activity page = launch(cert("李四", "110101199003070038"), 64, "李四", "110101199003070046");
        page.findViewById(R.id.btn_confirm).performClick();
        MainLooper.idleUntil(() -> !results.isEmpty());
        assertEquals(4109, results.get(0).getRetCode());
    }

    @Test
    public void faceModeEndsWithTheLicenceRefusal() throws Exception {
        // Mode 66 opens no page here and reports 10011.
        assertEquals(null, launch(cert("王五", "110101199003070011"), 66, "王五", "110101199003070011"));
        assertEquals(10011, results.get(0).getRetCode());
    }

    @Test
    public void decodeFindsTheReaderWithNoCardAndTheExitReachesTheDecodeListener() throws Exception {
        final List<DecodeResultContent> decoded = new ArrayList<>();
        sdk.setDecodeResultCallback(new IDecodeAidlListener.Stub() {
            @Override
            public void onDecodeResult(DecodeResultContent result) {
                decoded.add(result);
            }
        });
        BleReader.nearby();
        AuthRequestContent request = new AuthRequestContent();
        // A decode request carries the token as businessToken and sets decodeModeEnable instead of
        // the cert fields launchAuth uses.
        request.businessToken = cert("孙七", "110101199003070070").get("certToken").getAsString();
        request.decodeModeEnable = true;
        sdk.launchDecode(request);
        Activity entry = Robolectric.buildActivity(AuthEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final Intent[] next = new Intent[1];
        // Same capture as in run, but the next page is DecodeActivity, so it is built here.
        MainLooper.idleUntil(() -> next[0] != null || (next[0] = shadowOf(entry).getNextStartedActivity()) != null);
        Activity decode = Robolectric.buildActivity(DecodeActivity.class, next[0]).setup().get();

        // the provider took the businessToken; the reader is found and answers that no card is on it
        decode.findViewById(R.id.btn_read_idcard).performClick();
        // The reader's answer arrives asynchronously; the wait ends when the latest dialog is a
        // MessageDialog, the no-card message checked next.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        MessageDialog noCard = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(decode.getString(R.string.wa_cloud_decode_can_not_find_card), noCard.messageView.getText().toString());
        noCard.confirmButton.performClick();
        // Back after dismissing shows a second MessageDialog, found as a latest dialog other than
        // noCard; confirming it sends 10005 to the decode listener.
        decode.findViewById(R.id.navbar_back).performClick();
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() != noCard);
        ((MessageDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        MainLooper.idleUntil(() -> !decoded.isEmpty());
        assertEquals(10005, decoded.get(0).getRetCode());
        assertTrue(decode.isFinishing());
    }

    @Test
    public void gaFaceCaptureBehindTheLicenceEndsWithTheLivenessFailure() throws Exception {
        sdk.setWiiAuthConfig(new WiiAuthConfigBean().setIsDebugMode(false)); // as the app sets it: no result page
        // as AuthEntryGaAuthActivity opens it for mode 66 once a licence is granted (the provider grants none)
        GaAuthCheckCertTokenResp authInfo = new GaAuthCheckCertTokenResp();
        authInfo.setCertToken(cert("周八", "110101199003070089").get("certToken").getAsString());
        authInfo.setMode(66);
        GaAuthDataBean authData = new GaAuthDataBean();
        authData.setAuthMode(66);
        // Granted before the page is built, because the next line expects the page to have started
        // LiveStartActivity during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page reads the cert token and auth mode from these two extras.
        Activity page = Robolectric.buildActivity(GaAuth66Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                GaAuth66Activity.class).putExtra("GaAuthCertTokenExtra", authInfo).putExtra("GaAuthIdInfoExtra", authData)).setup().get();
        // Setting up the capture activity alone drives it to 718, reported through the listener
        // registered in bind().
        Robolectric.buildActivity(LiveStartActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        MainLooper.idleUntil(() -> !results.isEmpty());
        assertEquals(718, results.get(0).getRetCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void gaFlowOpensTheSignedEnvelopeThenEndsWithTheLicenceRefusal() throws Exception {
        // launchGaAuth takes the cert token only, with no signature or personal data.
        sdk.launchGaAuth(cert("赵六", "110101199003070054").get("certToken").getAsString());
        assertEquals(null, run(AuthEntryGaAuthActivity.class));
        assertEquals(10011, results.get(0).getRetCode());
    }

    @Test(timeout = 60000)
    public void theSafetyCheckShellReadsAnOutputLargerThanThePipeAndIgnoresALargeErrorOutput() {
        // 30000 lines exceed a pipe's buffer, so output must be drained while the process runs;
        // the tail check shows nothing was cut, and the 60 s timeout turns a hang into a failure.
        assertTrue(ShellUtils.execShell("seq 1 30000").endsWith("\n29999\n30000\n"));
        // The same amount written to stderr must neither block the shell nor appear in the result,
        // which holds only stdout's line.
        assertEquals("done\n", ShellUtils.execShell("seq 1 30000 >&2; echo done"));
    }

    @Test
    public void randomLiveActionsLeaveTheDefaultActionOrderForLaterConfigs() {
        // Twenty calls give any reordering of DEFAULT_ACTION_LIST many chances to show; it must
        // stay 16, 8, 2, 4.
        for (int i = 0; i < 20; i++) {
            new CwLiveConfig().getRandomActionList();
            assertEquals(Arrays.asList(16, 8, 2, 4), CwLiveConfig.DEFAULT_ACTION_LIST);
        }
        // With randomAction(false) the list is 1 followed by the first three default actions.
        assertEquals(Arrays.asList(1, 16, 8, 2), new CwLiveConfig().randomAction(false).getRandomActionList());
    }
}
