/*
 * Each call starts a new thread that posts one file as a multipart form to the cloud upload URL
 * and returns the running task as its handle. The task's volatile state is the only data shared
 * between the caller, through cancel and getUploadTaskState, and the upload thread. The file
 * streams in chunks, and each chunk checks for a cancel and reports progress. The JSON reply,
 * parsed into ResponseT, decides between onSuccee and onError.
 */
package cn.thinkjoy.startup.blockupload.upload;

import android.content.Context;

import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.common.utils.RtnCodeEnum;
import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;
import cn.thinkjoy.startup.blockupload.upload.moudle.UploadData;
import cn.thinkjoy.startup.blockupload.upload.moudle.UploadTaskState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;

/**
 * 文件上传：每个文件一个线程，以multipart表单上传到云存储地址
 */
public class UploadManager {

	private final OkHttpClient client = new OkHttpClient();

	public static UploadManager newInstance() {
		return new UploadManager();
	}

	public IUploadHandler requestUploadFile(Context context, UploadData data) {
		Task task = new Task(data);
		// The thread name carries the file name. The task starts at once and is returned so the
		// caller can cancel it.
		new Thread(task, "upload_" + data.getFileName()).start();
		return task;
	}

	private class Task implements Runnable, IUploadHandler {
		final UploadData data;
		/**
		 * Volatile so that a cancel from the caller's thread is seen by the upload thread between
		 * chunks.
		 */
		volatile UploadTaskState state = UploadTaskState.UNSTART;

		Task(UploadData data) {
			this.data = data;
		}

		@Override
		public void cancel() {
			state = UploadTaskState.CANCELED;
		}

		@Override
		public UploadTaskState getUploadTaskState() {
			return state;
		}

		@Override
		public void run() {
			// A cancel before the thread runs ends it with no callback.
			if (state == UploadTaskState.CANCELED) {
				return;
			}
			state = UploadTaskState.UPLOADING;
			final File file = new File(data.getFilePath());
			final long start = System.currentTimeMillis();
			RequestBody fileBody = new RequestBody() {
				@Override
				public MediaType contentType() {
					return MediaType.parse("application/octet-stream");
				}

				@Override
				public long contentLength() {
					return file.length();
				}

				@Override
				public void writeTo(BufferedSink sink) throws IOException {
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[8192];
						long sent = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							if (state == UploadTaskState.CANCELED) {
								// This exception leaves execute and reaches the catch below, which
								// returns without a callback because the state is CANCELED.
								throw new IOException("Canceled");
							}
							sink.write(buf, 0, n);
							sent += n;
							// Both the elapsed milliseconds and the length are held at 1 or more
							// to avoid dividing by zero. For example, 4096 of 8192 bytes after 500
							// ms gives 50.0 percent and 8192 bytes per second.
							long ms = Math.max(1, System.currentTimeMillis() - start);
							data.getCallBack().onProgress(sent * 100d / Math.max(1, file.length()), sent * 1000d / ms);
						}
					} finally {
						in.close();
					}
				}
			};
			try {
				RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
						.addFormDataPart("fileName", data.getFileName())
						.addFormDataPart("file", data.getFileName(), fileBody).build();
				Response response = client.newCall(new Request.Builder()
						.url(data.getCloundData().getUploadUrl()).post(body).build()).execute();
				ResponseT<JinShanYunUploadResponse> resp;
				try {
					resp = new Gson().fromJson(response.body().charStream(),
							new TypeToken<ResponseT<JinShanYunUploadResponse>>() {}.getType());
				} finally {
					response.body().close();
				}
				// Success needs the success return code, non-null business data and a true result
				// flag. Anything else falls through to FAILED.
				if (resp != null && RtnCodeEnum.SUCCESS.getValue().equals(resp.getRtnCode())
						&& resp.getBizData() != null && resp.getBizData().isResult()) {
					state = UploadTaskState.SUCCESS;
					data.getCallBack().onSuccee(resp.getBizData().getFile());
					return;
				}
			} catch (Exception e) {
				if (state == UploadTaskState.CANCELED) {
					return;
				}
			}
			// Reached on an unsuccessful reply or on any exception not caused by a cancel, such as
			// a missing file.
			state = UploadTaskState.FAILED;
			data.getCallBack().onError(UploadErrorType.UPLOAD_FAILE);
		}
	}
}
