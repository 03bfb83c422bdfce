/*
 * Result hook without payload, for success or failure.
 */
package cn.teltaren.android.qtapplib.account;

/**
 * 请求结果回调
 *
 */
public interface ResultListener {
    void onSuccess();

    void onFail();
}
