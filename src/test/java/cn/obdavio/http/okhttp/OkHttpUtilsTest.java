package cn.obdavio.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.os.Looper;

import cn.obdavio.http.okhttp.callback.StringCallback;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JSON posts as AuthApiClient makes them on the client WiiAuthService installs, and cancelling as the SDK's screens do. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private final StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            events.add("error");
        }

        @Override
        public void onResponse(Object response, int id) {
            events.add((String) response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        OkHttpUtils.initClient(new OkHttpClient(), false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void post(Object tag) {
        OkHttpUtils.postString().url(server.url("/auth").toString()).tag(tag).content("{\"data\":\"x\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .connTimeOut(5000).readTimeOut(5000).writeTimeOut(5000).execute(callback);
    }

    @Test
    public void postStringSendsTheJsonAndCallsBackWithTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"retCode\":0}"));

        post(this);
        idleUntil(() -> events.size() == 1);

        assertEquals("{\"retCode\":0}", events.get(0));
        RecordedRequest request = server.takeRequest();
        assertEquals("{\"data\":\"x\"}", request.getBody().readUtf8());
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
    }

    @Test
    public void cancelTagStopsTheCallAndItsCallbacks() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        Object screen = new Object();

        post(screen);
        server.takeRequest();
        OkHttpUtils.getInstance().cancelTag(screen);
        idleUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.isEmpty());
    }
}
