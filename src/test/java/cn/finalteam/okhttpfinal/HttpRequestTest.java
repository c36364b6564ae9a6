package cn.finalteam.okhttpfinal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.idleUntil;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Downloads as the forensics and contract screens start them, on the client CzyApp sets up. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final List<Integer> progress = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private final FileDownloadCallback callback = new FileDownloadCallback() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(int percent, long networkSpeed) {
            progress.add(percent);
        }

        @Override
        public void onDone() {
            events.add("done");
        }

        @Override
        public void onFailure() {
            events.add("failure");
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        OkHttpFinal.getInstance().init(new OkHttpFinalConfiguration.Builder().build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        byte[] pdf = new byte[100000];
        for (int i = 0; i < pdf.length; i++) pdf[i] = (byte) i;
        server.enqueue(new MockResponse().setBody(new Buffer().write(pdf)));
        File target = new File(dir.getRoot(), "pdf/contract.pdf");

        HttpRequest.download(server.url("/c.pdf").toString(), target, callback);
        idleUntil(() -> events.size() == 2);

        assertEquals("done", events.get(1));
        assertArrayEquals(pdf, Files.readAllBytes(target.toPath()));
        assertTrue(progress.size() > 1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void errorStatusFailsAndWritesNoFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        File target = new File(dir.getRoot(), "page.png");

        HttpRequest.download(server.url("/page.png").toString(), target, callback);
        idleUntil(() -> events.size() == 2);

        assertEquals("failure", events.get(1));
        assertFalse(target.exists());
    }
}
