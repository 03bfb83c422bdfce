/*
 * Gets the call and its response body, success or return-code error alike.
 */
package cn.teltaren.android.qtapplib.http;

import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

/**
 * 接口应答的回调：成功与返回码错误都交给它，由调用方按getFlag判断
 */
public interface CallBackListener<B> {
	void callBack(Call<ResponseT<B>> call, ResponseT<B> response);
}
