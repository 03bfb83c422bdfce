/*
 * Blocking helper that posts a JSON string over HttpURLConnection and reads the whole reply into
 * memory, doing its network I/O on the calling thread.
 */
package cn.teltaren.android.qtapplib.report.qfdReport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 以POST发送json */
final class HttpPoster {

	/** 返回响应内容，失败或非200时为null */
	static byte[] post(String url, String buf) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The connect step and each read can wait up to 30 seconds before failing.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream os = connection.getOutputStream();
			os.write(buf.getBytes("UTF-8"));
			os.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads in 4 KB chunks and stops when read returns no more bytes, that is -1 at the
			// end of the stream.
			for (int n; (n = is.read(b)) > 0; ) {
				bos.write(b, 0, n);
			}
			is.close();
			return bos.toByteArray();
		} catch (Throwable t) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
