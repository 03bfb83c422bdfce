/*
 * Used for requests whose result is not acted on: both overrides only call the base class, so
 * success and code-error handling are exactly those of BaseCallBackContext.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/** 不处理结果的回调 */
class EmptyCallBack extends
		BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {

	final TeachingOlineFragment fragment;

	EmptyCallBack(TeachingOlineFragment parent, BaseFragment fragment) {
		super(fragment);
		this.fragment = parent;
	}

	@Override
	public void onSucceed(ResponseT<BaseResp> respData, Retrofit retrofit) {
		super.onSucceed(respData, retrofit);
	}

	@Override
	public void onCodeError(String code, String desc) {
		super.onCodeError(code, desc);
	}
}
