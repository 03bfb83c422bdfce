/*
 * Request callback that closes the screen once the server answers. On success and on an error code
 * it runs the base class handling, then hides the progress dialog and finishes the activity.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**请求结束后关闭页面的接口回调*/
class FinishCallback extends BaseCallBackContext<BaseResp,ResponseT<BaseResp>> {
	
	final TeachingOneToManyPhoneFragment fragment;
	
	FinishCallback(TeachingOneToManyPhoneFragment fragment,BaseFragment baseFragment)
	{
		super(baseFragment);
		this.fragment=fragment;
	}
	
	@Override
	public void onSucceed(ResponseT<BaseResp> resp, Retrofit retrofit) {
		super.onSucceed(resp, retrofit);
		fragment.hidenProgessDialog();
		fragment.activity.finish();
	}
	
	/**
	 * A server error code ends the page just as success does, so leaving does not depend on the
	 * request succeeding.
	 */
	@Override
	public void onCodeError(String code, String message) {
		super.onCodeError(code, message);
		fragment.hidenProgessDialog();
		fragment.activity.finish();
	}
}
