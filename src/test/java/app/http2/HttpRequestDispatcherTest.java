/*
 * Drives HttpRequestDispatcher against a local MockWebServer whose address replaces
 * AppConfig.baseUrl, with every outcome reported through one shared ResultCallback into the
 * two-slot answer array. The send helper builds a RequestOption, clears answer[0], dispatches,
 * then runs main-looper tasks until a callback fills the slot, so each test reads the result
 * synchronously. The tests cover three cases: session cookies kept in the DATA_LOGIN preferences
 * and replayed with a CSRF header, a non-OK code routed to onRejected while the loading dialog
 * closes, and a cached GET answered after the server has gone.
 */
package app.http2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.renbevex.czy.yasea.system.CzyApp;

import app.api.AppConfig;
import app.cache.CacheUtil;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Requests through the dispatcher as the screens send them, on the app CzyApp starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CzyApp.class)
public class HttpRequestDispatcherTest {

    /**
     * Bound to a free loopback port in setUp and shut down after each test; the cache test shuts
     * it early so that later connections are refused.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Slot 0 names the callback that ran ("success", "rejected" or "error") and slot 1 holds its
     * argument; waits poll slot 0 for non-null, so it must be reset before each request.
     */
    private final Object[] answer = new Object[2];
    private SharedPreferences login;

    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess(Object model) {
            answered("success", model);
        }

        @Override
        public void onRejected(Object model) {
            answered("rejected", model);
        }

        @Override
        public void onError(ResultModule error) {
            answered("error", error);
        }
    };

    /**
     * All three callback paths end here, and the looper assertion fails the test if a result is
     * delivered off the main thread.
     */
    private void answered(String how, Object model) {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        answer[0] = how;
        answer[1] = model;
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick the port, so server.url is read after start to get the real
        // address for baseUrl.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppConfig.baseUrl = server.url("/api/").toString();
        // The cookie store is reached through the class and outlives a test, so cookies from an
        // earlier test would otherwise change the Cookie headers asserted below.
        ApiClient.cookieStore.clear();
        // The preferences the first test seeds and then reads back as csrToken and sessionid.
        login = CzyApp.instance.getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * params are read as alternating key and value, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key; LinkedHashMap keeps the pairs in the order
     * given.
     */
    private Object send(Context context, String path, RequestOption.ReqType type, boolean cache, String... params)
            throws InterruptedException {
        RequestOption option = new RequestOption();
        option.url = AppConfig.baseUrl + path;
        option.reqType = type;
        option.shouldCache = cache;
        option.responseClass = LoginBackModel.class;
        option.params = new LinkedHashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            option.params.put(params[i], params[i + 1]);
        }
        answer[0] = null;
        new HttpRequestDispatcher(context).send(option, callback);
        // Returns once any callback has set answer[0]; the caller casts the returned argument to
        // the type it expects.
        idleUntil(() -> answer[0] != null);
        return answer[1];
    }

    /**
     * Every reply carries data.uid "42" for LoginBackModel to expose; code and msg are pasted in
     * unescaped, so they must not contain quotes.
     */
    private MockResponse reply(String code, String msg) {
        return new MockResponse().setBody("{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\",\"data\":{\"uid\":\"42\"}}");
    }

    @Test
    public void loginPostStoresTheSessionAndLaterGetsSendIt() throws Exception {
        // A session as if saved by an earlier run, so the POST can be shown to send it before the
        // login reply replaces it.
        login.edit().putString("csrToken", "oldcsrf").putString("sessionid", "oldsid").commit();
        // Replies are served in queue order: the first, for the login, sets both cookies and the
        // second answers the later GET.
        server.enqueue(reply("OK", "ok")
                .addHeader("Set-Cookie", "csrftoken=newcsrf; Path=/")
                .addHeader("Set-Cookie", "sessionid=newsid; Path=/; HttpOnly"));
        server.enqueue(reply("OK", "ok"));

        LoginBackModel model = (LoginBackModel) send(CzyApp.instance, "user/password-login/",
                RequestOption.ReqType.POST, false, "number", "13800000000", "password", "Abc123");
        assertEquals("success", answer[0]);
        assertEquals("42", model.getData().getUid());
        // The Set-Cookie values must reach the preferences as well as the cookie store.
        assertEquals("newcsrf", login.getString("csrToken", ""));
        assertEquals("newsid", login.getString("sessionid", ""));
        send(CzyApp.instance, "forensics/list/", RequestOption.ReqType.GET, false, "page", "1");

        // takeRequest yields requests in arrival order, so the POST comes first and the GET
        // second.
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("number=13800000000&password=Abc123", post.getBody().readUtf8());
        // before the login reply, the session saved by the last run
        assertEquals("csrftoken=oldcsrf; sessionid=oldsid", post.getHeader("Cookie"));
        RecordedRequest get = server.takeRequest();
        assertEquals("1", get.getRequestUrl().queryParameter("page"));
        assertEquals("csrftoken=newcsrf; sessionid=newsid", get.getHeader("Cookie"));
        // The CSRF header repeats the csrftoken cookie value set by the login reply.
        assertEquals("newcsrf", get.getHeader("X-CSRFToken"));
    }

    @Test
    public void anotherCodeIsRejectedWithItsMsgAndTheLoadingDialogGoes() throws Exception {
        // A real activity is passed because the loading dialog under test is shown through the
        // dispatcher's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 300 ms body delay holds the reply back long enough to see the dialog showing first.
        server.enqueue(reply("CERTIFICATED_REQUIRED", "need real name").setBodyDelay(300, TimeUnit.MILLISECONDS));
        // Built by hand instead of through send, because send waits for the answer and the dialog
        // must be checked before that.
        RequestOption option = new RequestOption();
        answer[0] = null;
        option.url = AppConfig.baseUrl + "forensics/add/";
        option.showLoading = true;
        new HttpRequestDispatcher(activity).send(option, callback);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> answer[0] != null);

        // CERTIFICATED_REQUIRED, a code other than OK, goes to onRejected with the parsed model
        // carrying the server's msg.
        assertEquals("rejected", answer[0]);
        assertEquals("need real name", ((BaseModel) answer[1]).getMsg());
        assertFalse(loading.isShowing());
    }

    @Test
    public void aRefusedConnectionIsAnErrorUnlessACachedReplyIsAsked() throws Exception {
        // The first call with shouldCache true stores the reply; the wait on CacheUtil, keyed by
        // URL and query string, covers a write that may finish after the callback.
        server.enqueue(reply("OK", "ok"));
        send(CzyApp.instance, "mgmt/banners/", RequestOption.ReqType.GET, true, "page", "1");
        String key = AppConfig.baseUrl + "mgmt/banners/";
        idleUntil(() -> CacheUtil.getCache(key, "page=1") != null);
        // From here every connection to the old port is refused.
        server.shutdown();

        // The same request with shouldCache true is answered from the cache as a success carrying
        // the stored uid.
        LoginBackModel cached = (LoginBackModel) send(CzyApp.instance, "mgmt/banners/", RequestOption.ReqType.GET, true, "page", "1");
        assertEquals("success", answer[0]);
        assertEquals("42", cached.getData().getUid());
        // With shouldCache false the refused connection reaches onError with a non-null msg.
        ResultModule error = (ResultModule) send(CzyApp.instance, "mgmt/banners/", RequestOption.ReqType.GET, false, "page", "1");
        assertEquals("error", answer[0]);
        assertNotNull(error.msg);
    }
}
