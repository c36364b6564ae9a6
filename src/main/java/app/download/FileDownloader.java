/*
 * Fetches a URL asynchronously through one OkHttpClient and streams the response body into a file
 * under the given folder, reporting to a DownloadListener. download only enqueues the call.
 * onResponse creates the folder, picks the name with fileName, copies in 8 KB chunks, reports a
 * percentage after each chunk, and finally reports the saved path. A transport failure, a non-2xx
 * status or an I/O error while copying each end in onDownloadFailed instead.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：把 url 的内容存到 dir 下，回调进度（百分比）、保存路径或失败。
 * The listener is called on OkHttp's thread, so callers post view changes to the UI thread.
 */
public class FileDownloader {
    public static FileDownloader sharedInstance;
    public final OkHttpClient client = new OkHttpClient();

    public FileDownloader() {
    }

    public void download(final String url, final String dir, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx response produces no file, and the outer try-with-resources still
                    // closes the body.
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    File folder = new File(dir);
                    if (!folder.exists()) folder.mkdirs();
                    // An existing file with the same name is overwritten, because FileOutputStream
                    // truncates it.
                    File file = new File(folder, fileName(response));
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            // Example: with 16384 of 65536 bytes done, 16384*100/65536 gives 25;
                            // done is a long, so done*100 does not overflow an int.
                            done += n;
                            // Without a Content-Length no percentage can be given.
                            if (total > 0) listener.onProgress((int) (done * 100 / total));
                        }
                    }
                    // Reached only after both streams are closed, so the file is complete when the
                    // listener gets the path.
                    listener.onDownloadSuccess(file.getPath());
                } catch (IOException e) {
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /**
     * The server's file name from Content-Disposition, else the last segment of the URL path.
     */
    public static String fileName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null && disposition.contains("filename=")) {
            // Takes the text after filename= up to the next ';' and strips the quotes. For
            // attachment; filename="a.pdf"; size=3 this yields a.pdf, and getName drops any folder
            // part so the file stays inside dir.
            String name = disposition.substring(disposition.indexOf("filename=") + 9).split(";")[0].replace("\"", "").trim();
            if (!name.isEmpty()) return new File(name).getName();
        }
        return response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
    }

    public interface DownloadListener {
        void onProgress(int progress);

        void onDownloadSuccess(String path);

        void onDownloadFailed();
    }
}
