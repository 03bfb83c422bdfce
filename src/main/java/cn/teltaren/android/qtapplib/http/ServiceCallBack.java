/*
 * Retrofit callback that hands a successful response body to a CallBackListener, unregistering the
 * call from the screen first. An unsuccessful status or an empty body falls through to
 * BaseCallBackContext.onResponse, which unregisters and defers to BaseCallBack.
 */
package cn.teltaren.android.qtapplib.http;

import android.content.Context;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 把应答报文(成功或返回码错误)原样交给CallBackListener；无报文或网络失败时按BaseCallBack处理
 */
public class ServiceCallBack<B> extends BaseCallBackContext<B, ResponseT<B>> {

	private final CallBackListener<B> listener;

	public ServiceCallBack(BaseActivity activity, Call<ResponseT<B>> call, CallBackListener<B> listener) {
		super(activity, call);
		this.listener = listener;
	}

	public ServiceCallBack(Context context, Call<ResponseT<B>> call, CallBackListener<B> listener) {
		// No screen interface is passed, so the call is never registered or removed.
		super(context, null, call);
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(Response<ResponseT<B>> response, Retrofit retrofit) {
		if (response.isSuccess() && response.body() != null) {
			if (baseContextInterface != null && call != null) {
				baseContextInterface.removeCall(call);
			}
			// Both constructors store a Call<ResponseT<B>>, which this cast relies on.
			listener.callBack((Call<ResponseT<B>>) call, response.body());
		} else {
			super.onResponse(response, retrofit);
		}
	}
}
