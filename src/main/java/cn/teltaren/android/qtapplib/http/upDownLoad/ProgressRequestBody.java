/*
 * Decorates an OkHttp RequestBody. contentType and contentLength delegate to the wrapped body, and
 * writeTo routes that body through a counting sink that reports each chunk to the listener.
 */
package cn.teltaren.android.qtapplib.http.upDownLoad;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装请求体，每写出一段就通知一次上传进度(本段字节数)
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        // A null wrapped body yields no type and a length of 0, and writeTo then writes nothing.
        return requestBody == null ? null : requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody == null ? 0 : requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (requestBody == null) {
            return;
        }
        final long contentLength = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // done is true only when the running sum equals contentLength exactly. For
                // example, a length of 10 written as 4 and then 6 reports false, then true; a
                // length of -1 never reports done.
                written += byteCount;
                if (progressListener != null) {
                    progressListener.update(byteCount, contentLength, written == contentLength, false);
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(counting);
        requestBody.writeTo(bufferedSink);
        // The flush pushes out bytes still held in the buffer, so the last chunk reaches the
        // listener.
        bufferedSink.flush();
    }
}
