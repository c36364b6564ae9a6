/*
 * Drives the login screen's sign-up and forgotten-password links under Robolectric against the
 * local stub backend, then logs in through Client to check what the backend now accepts. Each test
 * starts from the LoginActivity that openLogin builds and follows the intents each click starts,
 * building every next screen with open so that close can destroy it. Tests that need the identity
 * SDK call bindSdk before the first click. The two failure tests point one AppConfig path at a
 * closed port or a local 502 proxy, and restore all paths with rebuildPaths afterwards.
 */
package com.renbevex.czy.yasea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;
import static testing.MainLooper.started;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.AppConfig;

import cn.obdavio.sdk.wiiauth.WiiAuthService;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;

import com.google.gson.JsonObject;
import com.norlalin.easy.R;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.yasea.system.CzyApp;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Client;
import server.Identity;
import server.StubServer;
import testing.PhoneDevice;

/** The login screen's sign-up and forgotten-password links, each through to a login the backend takes. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndResetTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that open builds, kept so close can destroy each one and none of their
     * receivers outlives the test.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set only by bindSdk and still null in tests that never bind, which close checks for.
     */
    ServiceController<WiiAuthService> sdk;
    /**
     * Set only by the forgotten-password test and unregistered in close.
     */
    BroadcastReceiver sdkEnd;
    LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        StubServer.local();
        AppConfig.setUseTestServer(true); // the backend stand-in, whatever an earlier test left in baseUrl
        CzyApp.launchCount = 1; // started from the launcher
        login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    /** The local broadcast manager outlives each test: the SDK's receivers and the screens' go when they end. */
    @After
    public void close() {
        screens.forEach(ActivityController::destroy);
        if (sdk != null) {
            sdk.destroy();
        }
        if (sdkEnd != null) {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(sdkEnd);
        }
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views and click
        // bindings exist before the test touches them.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The identity SDK's service, bound by its action as the screens bind it. */
    void bindSdk() {
        // The action and package the screens use, so a later bindService with an equal intent
        // matches this mapping.
        Intent bind = new Intent("android.intent.action.wiiauth.service").setPackage(app.getPackageName());
        sdk = Robolectric.buildService(WiiAuthService.class).create();
        // The shadow application answers that bind with the created service's binder, because
        // Robolectric would not start the service for the screens by itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, WiiAuthService.class),
                sdk.get().onBind(bind));
    }

    @Test
    public void signUpWithAnIdCardTakesTheSmsCodeAndTheNewUserLogsIn() throws Exception {
        // Bound before the click, so the register screen already finds the service.
        bindSdk();
        login.mTvSign.performClick();
        // The register screen is built from the intent the click started, not from a fresh one.
        RegisterActivity register = open(RegisterActivity.class, started(RegisterActivity.class));
        String phone = "13600002002";
        register.etUserName.setText("李四");
        register.etRegisterIdCard.setText("44030119920304001X");
        register.edPhone.setText(phone);
        // Tapping the countdown view requests the SMS code; its text changing to the sent message
        // shows the reply came back, so codeFor can read the code the stub issued for this phone.
        register.registerTime.performClick();
        idleUntil(() -> "验证码已发送".equals(register.registerTime.startCountDownText));
        register.etRegisterCode.setText(StubServer.local().accounts.codeFor(phone));
        register.etRegisterPw.setText("Reg123a");
        register.etRegisterPwAgin.setText("Reg123a");
        register.mCheckRead.setChecked(true);

        register.findViewById(R.id.btn_to_register).performClick(); // the button its binding joins to onLoginClick

        // The register screen finishes once the backend has accepted the registration, and only
        // then is the login tried.
        idleUntil(register::isFinishing);
        JsonObject reply = Client.login(phone, "Reg123a");
        assertEquals("OK", reply.get("code").getAsString());
        assertEquals("1", reply.getAsJsonObject("data").get("id_type").getAsString()); // an ID card
    }

    @Test
    public void forgottenPasswordGoesThroughTheFaceCheckAndTheNewPasswordLogsIn() throws Exception {
        Client user = Client.user();
        PhoneDevice.shape();
        Identity identity = StubServer.local().identity;
        // The result code of each SDK run; the test expects exactly one, 10011.
        List<Integer> sdkCodes = new ArrayList<>();
        // registered before the SDK's own receiver: when the SDK ends with its code, the face it could not take (the
        // licence is refused) is recorded as passed, as the provider would after a live face
        LocalBroadcastManager.getInstance(app).registerReceiver(sdkEnd = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AuthResultContent result = intent.getParcelableExtra("authResultContent");
                sdkCodes.add(result.getRetCode());
                identity.passFaceForTest(result.getCertToken());
            }
        }, new IntentFilter(ResultReporter.ACTION_NIA_AUTH));
        bindSdk();
        login.mTvForget.performClick();
        ForgetPsdActivity forget = open(ForgetPsdActivity.class, started(ForgetPsdActivity.class));
        // The real name is read back from the backend for this user, so it matches the registered
        // identity exactly.
        forget.etUserName.setText(user.get(AppConfig.checkAuthPath).getAsJsonObject("data").get("real_name").getAsString());
        forget.etIdCard.setText(user.idNumber);

        // Each open below takes the intent the screen before it started, so the order forget, face
        // login, SDK entry, reset must stay as written.
        forget.findViewById(R.id.btn_next_done).performClick();
        open(FaceLoginActivity.class, started(FaceLoginActivity.class));
        open(AuthEntryActivity.class, started(AuthEntryActivity.class));
        ResetPsdActivity reset = open(ResetPsdActivity.class, started(ResetPsdActivity.class));
        reset.etNewPsd.setText("New456b");
        reset.etNewPsdConfirm.setText("New456b");
        reset.findViewById(R.id.btn_next_done).performClick();

        // The reset screen leads back to the login screen.
        started(LoginActivity.class);
        assertEquals("[10011]", sdkCodes.toString());
        assertEquals("OK", Client.login(user.phone, "New456b").get("code").getAsString());
        // Abc123 is the password Client.user registered with, so the reset must have replaced it.
        assertEquals("LOGIN_FAILED", Client.login(user.phone, "Abc123").get("code").getAsString());
    }

    @Test
    public void forgottenPasswordWithTheServerUnreachableClosesTheLoading() throws Exception {
        login.mTvForget.performClick();
        ForgetPsdActivity forget = open(ForgetPsdActivity.class, started(ForgetPsdActivity.class));
        try (ServerSocket gone = new ServerSocket(0)) { // a port nothing listens on once closed
            // Only the face-token path is redirected, and the ServerSocket is already closed when
            // the click sends the request.
            AppConfig.faceAuthTokenPath = "http://127.0.0.1:" + gone.getLocalPort() + "/user/face-authentication-token/";
        }
        forget.etUserName.setText("李四");
        forget.etIdCard.setText("44030119920304001X");

        forget.findViewById(R.id.btn_next_done).performClick();
        // Paths are rebuilt straight after the click, before the looper is idled, so later tests
        // get the stub URLs back whatever happens next.
        AppConfig.rebuildPaths();

        idleUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A null progressDialog shows the screen dismissed and dropped its loading dialog on the
        // failure.
        assertNull(forget.progressDialog);
    }

    @Test
    public void signUpWithAnotherIdTypeAnsweredByAProxyErrorPageClosesTheLoadingAndSaysSo() throws Exception {
        bindSdk();
        login.mTvSign.performClick();
        RegisterActivity register = open(RegisterActivity.class, started(RegisterActivity.class));
        // Port 0 lets the system pick a free port, read back for verifyInfoPath.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // a proxy in front of the backend
        // Every path answers 502 with an HTML page instead of JSON.
        proxy.createContext("/", exchange -> {
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        // Only the identity-verify request goes to the proxy; the rest of the sign-up still
        // reaches the stub.
        AppConfig.verifyInfoPath = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/user/verify-info/";
        try {
            register.etUserName.setText("王五");
            tap(register.findViewById(R.id.layout_id_card_type));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // not an ID card: the identity is verified first
            register.etRegisterIdCard.setText("E12345678");
            tap(register.tvSex);
            // The first item of the sex picker.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            tap(register.tvBirth);
            // The date pickers are accepted with their default dates through the positive button.
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            tap(register.tvExpiryDate);
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            register.edPhone.setText("13600002003");
            register.etRegisterCode.setText("123456");
            register.etRegisterPw.setText("Reg123a");
            register.etRegisterPwAgin.setText("Reg123a");
            register.mCheckRead.setChecked(true);

            // tap also runs the looper, so the verify request has been sent before the wait below
            // begins.
            tap(register.findViewById(R.id.btn_to_register));

            idleUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(register.progressDialog);
        } finally {
            // In finally, so the proxy stops and the paths come back even when an assertion fails.
            proxy.stop(0);
            AppConfig.rebuildPaths();
        }
    }

    /** Taps the view and runs the main looper: the click binding takes no second tap before then. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
