/*
 * Wraps a RequestBody so that its bytes pass through a counting sink on their way to OkHttp, with
 * content type and length taken from the wrapped body.
 */
package app.download;

import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 上传请求体：包装另一个请求体，每写出一段就报告已写字节数和总字节数。
 */
public class UploadRequestBody extends RequestBody {
    public final RequestBody delegate;
    public final UploadProgressListener listener;

    public UploadRequestBody(RequestBody delegate, UploadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total comes from the delegate and may be -1 when the delegate does not know its
        // length.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                listener.onProgress(written, total);
            }
        });
        // The flush pushes bytes still held in the counting buffer to the real sink, so the last
        // progress call reports the full count.
        delegate.writeTo(counting);
        counting.flush();
    }
}
