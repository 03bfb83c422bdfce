/*
 * Posts upload and download events to the main thread's looper as messages whose obj is a
 * HandlerPara carrying the task key and one payload field. Each send method builds a fresh
 * HandlerPara and fills only its own field, so the others keep their defaults: length 0, msg and
 * resultObj null.
 */
package cn.teltaren.android.qtapplib.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 上传/下载结果回到主线程：what 1 进度(length)，2 失败(msg)，3 完成(resultObj)
 */
public class HttpHandler extends Handler {

	public HttpHandler() {
		super(Looper.getMainLooper());
	}

	public void sendUpProgressMsg(String key, int length) {
		HandlerPara para = new HandlerPara(key);
		para.length = length;
		sendMessage(obtainMessage(1, para));
	}

	public void sendErrMsg(String key, String msg) {
		HandlerPara para = new HandlerPara(key);
		para.msg = msg;
		sendMessage(obtainMessage(2, para));
	}

	public void sendCompleteMsg(String key, Object resultObj) {
		HandlerPara para = new HandlerPara(key);
		para.resultObj = resultObj;
		sendMessage(obtainMessage(3, para));
	}

	public static class HandlerPara {
		private String key;
		private long length;
		private String msg;
		private Object resultObj;

		public HandlerPara(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public long getLength() {
			return length;
		}

		public String getMsg() {
			return msg;
		}

		public Object getResultObj() {
			return resultObj;
		}
	}
}
