package com.lzy.okhttputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static testing.MainLooper.idleUntil;

import android.os.Looper;

import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.cookie.store.MemoryCookieStore;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests as ApiClient.get/post make them, on the client CzyApp sets up. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> bodies = new ArrayList<>();
    private final List<Object> threads = new ArrayList<>();
    private Response failed;

    private final StringCallback callback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            bodies.add(s);
            threads.add(Looper.myLooper());
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            failed = response;
            threads.add(Looper.myLooper());
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        OkHttpUtils.getInstance().setCookieStore(new MemoryCookieStore());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getAndPostCarryParamsHeadersAndTheServersCookie() throws Exception {
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sessionid=s1; Path=/").setBody("{\"code\":\"list\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"login\"}"));
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userId", "13800000000");
        params.put("type", "1");

        ((GetRequest) OkHttpUtils.get(server.url("/list/").toString()).params(params)
                .headers("X-CSRFToken", "t0").connTimeOut(5000)).readTimeOut(5000).writeTimeOut(5000).execute(callback);
        idleUntil(() -> bodies.size() == 1);
        ((PostRequest) OkHttpUtils.post(server.url("/login/").toString()).params(params)
                .headers("X-CSRFToken", "t0")).execute(callback);
        idleUntil(() -> bodies.size() == 2);

        assertEquals(Arrays.asList("{\"code\":\"list\"}", "{\"code\":\"login\"}"), bodies);
        assertEquals(Arrays.asList(Looper.getMainLooper(), Looper.getMainLooper()), threads);
        RecordedRequest get = server.takeRequest();
        assertEquals("/list/?userId=13800000000&type=1", get.getPath());
        assertEquals("t0", get.getHeader("X-CSRFToken"));
        assertNull(get.getHeader("Cookie"));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("userId=13800000000&type=1", post.getBody().readUtf8());
        assertEquals("sessionid=s1", post.getHeader("Cookie"));
    }

    @Test
    public void errorStatusGoesToOnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"code\":\"OK\"}"));

        OkHttpUtils.get(server.url("/list/").toString()).execute(callback);
        idleUntil(() -> failed != null);

        assertEquals(500, failed.code());
        assertEquals(0, bodies.size());
        assertSame(Looper.getMainLooper(), threads.get(0));
    }
}
