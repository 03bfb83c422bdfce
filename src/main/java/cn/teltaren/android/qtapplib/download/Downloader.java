/*
 * Downloads one URL to saveDir/fileName on its own thread and reports to the HttpHandler keyed by
 * that URL. start() sets state to 1 and launches run(). run() requires HTTP 200, streams the body
 * to disk in reads of up to 8192 bytes, and posts progress per chunk. It ends with a completion
 * message carrying the saved path, or with an error. fileSize is filled in only during run, so
 * getFileSize returns 0 before the response arrives.
 */
package cn.teltaren.android.qtapplib.download;

import cn.teltaren.android.qtapplib.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件，进度、失败、完成以url为key发给HttpHandler
 */
public class Downloader implements Runnable {

	private final String url;
	private final String saveDir;
	private final String fileName;
	private final HttpHandler handler;
	private long fileSize;
	private long downloadedSize;
	private int state;

	public Downloader(String url, String saveDir, String fileName, HttpHandler handler) {
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.handler = handler;
	}

	public void start() {
		state = 1;
		new Thread(this, "apk_downloader").start();
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		FileOutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				handler.sendErrMsg(url, "下载失败");
				return;
			}
			// getContentLength returns -1 when the server sends no length; the progress messages
			// below are then skipped.
			fileSize = connection.getContentLength();
			new File(saveDir).mkdirs();
			out = new FileOutputStream(new File(saveDir, fileName));
			InputStream in = connection.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				if (fileSize > 0) {
					// Sends only this chunk's byte count, not a running total, so the receiver
					// must add them up; a 20000-byte body could arrive as 8192, 8192, 3616.
					handler.sendUpProgressMsg(url, n);
				}
			}
			in.close();
			out.close();
			// Setting it to null keeps the finally block from closing the stream a second time.
			out = null;
			handler.sendCompleteMsg(url, saveDir + "/" + fileName);
		} catch (Exception e) {
			handler.sendErrMsg(url, "下载失败");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public String getFileName() {
		return fileName;
	}
}
