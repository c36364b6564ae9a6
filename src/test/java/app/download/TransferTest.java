/*
 * Serves fixed responses from a local JDK HttpServer and checks FileDownloader and
 * UploadRequestBody against them. A download must land in a sign folder under a temporary
 * directory with its bytes intact and its progress ending at 100. A server-given file name must
 * replace the URL's, and an error status must report failure. The upload wrapper must report the
 * bytes it wrote. Each test gets a fresh server on a free port, and the temporary folder is
 * removed afterwards.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

public class TransferTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;
    final byte[] report = new byte[100000];

    @Before
    public void serve() throws Exception {
        // A repeating non-zero pattern, so any misplaced or missing bytes fail the comparison.
        for (int i = 0; i < report.length; i++) report[i] = (byte) (i % 251);
        // Port 0 lets the system choose a free port; url reads the chosen one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.pdf", exchange -> {
            // Declares the full length up front rather than sending it chunked.
            exchange.sendResponseHeaders(200, report.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(report);
            }
        });
        server.createContext("/resource/download", exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"contract-7.pdf\"");
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[]{1, 2, 3});
            }
        });
        server.createContext("/missing", exchange -> {
            // Length -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static class Result implements FileDownloader.DownloadListener {
        /**
         * Released by success or failure, whichever comes; download waits for it up to ten
         * seconds.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * A thread-safe list, because the callbacks may come from the download thread.
         */
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        String path;
        boolean failed;

        public void onProgress(int percent) {
            progress.add(percent);
        }

        public void onDownloadSuccess(String path) {
            this.path = path;
            done.countDown();
        }

        public void onDownloadFailed() {
            failed = true;
            done.countDown();
        }
    }

    Result download(String path) throws Exception {
        Result result = new Result();
        // The target is a folder path; the file name comes from the response or the URL.
        new FileDownloader().download(url(path), new File(folder.getRoot(), "sign").getPath(), result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void writesTheServedBytesAndReportsProgress() throws Exception {
        Result result = download("/files/report.pdf");
        assertEquals(new File(folder.getRoot(), "sign/report.pdf").getPath(), result.path);
        assertArrayEquals(report, Files.readAllBytes(new File(result.path).toPath()));
        assertEquals(100, (int) result.progress.get(result.progress.size() - 1));
        // Progress values must never go down.
        for (int i = 1; i < result.progress.size(); i++) assertTrue(result.progress.get(i) >= result.progress.get(i - 1));

        // The server's name wins over the URL's last segment.
        assertEquals("contract-7.pdf", new File(download("/resource/download?uuid=7").path).getName());
    }

    @Test
    public void anErrorStatusIsAFailure() throws Exception {
        Result result = download("/missing");
        assertTrue(result.failed);
        // A failed download reports no path.
        assertEquals(null, result.path);
    }

    @Test
    public void uploadBodyReportsTheBytesItWrote() throws Exception {
        byte[] file = new byte[20000];
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        List<long[]> calls = new CopyOnWriteArrayList<>();
        // The listener records each (written, total) pair the wrapper reports.
        UploadRequestBody upload = new UploadRequestBody(body, (written, total) -> calls.add(new long[]{written, total}));
        Buffer sink = new Buffer();
        upload.writeTo(sink);
        assertEquals(20000, sink.size());
        long[] last = calls.get(calls.size() - 1);
        assertEquals(20000, last[0]);
        assertEquals(20000, last[1]);
        // The first report is at most the full size, and the last one equals it.
        assertTrue(calls.get(0)[0] <= 20000);
    }
}
