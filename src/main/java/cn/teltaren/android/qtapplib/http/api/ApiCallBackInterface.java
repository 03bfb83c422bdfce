/*
 * Result callback for an API call: onSuccess gets the data, onFail gets nothing.
 */
package cn.teltaren.android.qtapplib.http.api;

/**
 * 接口调用结果回调
 */
public interface ApiCallBackInterface {
	void onSuccess(Object data);

	void onFail();
}
