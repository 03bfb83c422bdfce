/*
 * Receives either a result, or an error code and message, for one request.
 */
package cn.teltaren.android.qtapplib.presenter;

/**
 * presenter请求的结果：requestCode区分是哪个请求
 */
public interface PresenterCallback {
	void onSuccess(Object result, int requestCode);

	void onError(String code, String message, int requestCode);
}
