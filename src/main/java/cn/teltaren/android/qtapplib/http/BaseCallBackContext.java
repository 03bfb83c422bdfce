/*
 * Retrofit callback tied to a screen: setCall registers the request with the BaseContextInterface,
 * and onResponse or onFailure unregisters it before handing on to BaseCallBack. With a null
 * interface nothing is registered or removed. Subclasses override onSucceed, which does nothing by
 * default.
 */
package cn.teltaren.android.qtapplib.http;

import android.content.Context;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 绑定界面的CallBack：请求登记到界面的接口调用列表，界面销毁时取消，请求结束时移除
 */
public abstract class BaseCallBackContext<B, T extends ResponseT<B>> extends BaseCallBack<T> {

	protected BaseContextInterface baseContextInterface;

	protected Object call;

	public BaseCallBackContext(BaseFragment fragment) {
		// The fragment's activity serves as the Context; getActivity returns null if the fragment
		// is not attached.
		this(fragment.getActivity(), fragment, null);
	}

	public BaseCallBackContext(BaseFragment fragment, Object call) {
		this(fragment.getActivity(), fragment, call);
	}

	public BaseCallBackContext(BaseActivity activity, Object call) {
		this(activity, activity, call);
	}

	public BaseCallBackContext(Context context, BaseContextInterface baseContextInterface, Object call) {
		super(context);
		this.baseContextInterface = baseContextInterface;
		setCall(call);
	}

	public void setCall(Object call) {
		// Every call passed here is registered, but only the one stored last is removed when the
		// request ends.
		this.call = call;
		if (baseContextInterface != null) {
			baseContextInterface.addCall(call);
		}
	}

	@Override
	public void onSucceed(T t, Retrofit retrofit) {
	}

	@Override
	public void onResponse(Response<T> response, Retrofit retrofit) {
		removeCall();
		super.onResponse(response, retrofit);
	}

	@Override
	public void onFailure(Throwable t) {
		removeCall();
		super.onFailure(t);
	}

	private void removeCall() {
		if (baseContextInterface != null && call != null) {
			baseContextInterface.removeCall(call);
		}
	}
}
