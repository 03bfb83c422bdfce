/*
 * Decorates an OkHttp ResponseBody so that reads pass through a counting source. source() builds
 * that chain lazily once and reuses it, and each read reports the running total, end of stream or
 * failure to the listener.
 */
package cn.teltaren.android.qtapplib.http.upDownLoad;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装响应体，每读入一段就通知一次下载进度(已读总字节数)
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        if (bufferedSource == null) {
            // Cached so that repeated source() calls share one buffer and one running total;
            // wrapping again would restart the count.
            bufferedSource = Okio.buffer(counting(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source counting(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read;
                try {
                    read = super.read(sink, byteCount);
                } catch (IOException e) {
                    // Reports failure with the bytes read so far, then rethrows so the caller
                    // still sees the error.
                    progressListener.update(totalRead, responseBody.contentLength(), false, true);
                    throw e;
                }
                // read is -1 at end of stream, and adding 0 then keeps the total. For example,
                // reads of 4, 6 and -1 report 4, 10 and 10, with done true only on the last.
                totalRead += read == -1 ? 0 : read;
                progressListener.update(totalRead, responseBody.contentLength(), read == -1, false);
                return read;
            }
        };
    }
}
