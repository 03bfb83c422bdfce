/*
 * Handles replies to requests whose result needs no local handling: success and error codes get
 * only the handling BaseCallBackContext gives them, and the fragment is not changed.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**不做额外处理的接口回调*/
class OneToManyPhoneEmptyCallback extends BaseCallBackContext<BaseResp,ResponseT<BaseResp>> {

	final TeachingOneToManyPhoneFragment fragment;
	
	OneToManyPhoneEmptyCallback(TeachingOneToManyPhoneFragment  fragment,BaseFragment baseFragment)
	{
		// The BaseFragment is handed to BaseCallBackContext, while the teaching fragment is kept
		// in its own field.
		super(baseFragment);
		this.fragment=fragment;
	}
	
	/**
	 * Both overrides only delegate to BaseCallBackContext and add no handling of their own.
	 */
	@Override
	public void onSucceed(ResponseT<BaseResp> resp, Retrofit retrofit) {
		super.onSucceed(resp, retrofit);
	}
	
	@Override
	public void onCodeError(String code, String message) {
		super.onCodeError(code, message);
	}
}
