// Stand-in for OkHttpFinal's HttpRequest (cn.finalteam.okhttpfinal, served by no registry): download(url, file,
// callback) streams the body into the file through OkHttpFinal's client and reports on the main thread.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest {

    public static void download(String url, final File target, final FileDownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        Request request = new Request.Builder().url(url).build();
        OkHttpFinal.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(body, target, callback, main);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDone();
                    }
                });
            }
        });
    }

    private static void save(ResponseBody body, File target, final FileDownloadCallback callback, Handler main) throws IOException {
        File dir = target.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        long done = 0;
        int reported = -1;
        long start = System.currentTimeMillis();
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != reported) {
                    reported = progress;
                    final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress, speed);
                        }
                    });
                }
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
    }
}
