/*
 * Handles the server reply to closing the room. Both a success and a code error hide the progress
 * dialog and finish the host activity, so leaving the classroom does not depend on what the server
 * answers. The base class gets each event first through the super calls.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/** 退出课堂回调 */
class CloseRoomCallBack extends
		BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {

	final TeachingOlineFragment fragment;

	CloseRoomCallBack(TeachingOlineFragment parent, BaseFragment fragment) {
		super(fragment);
		this.fragment = parent;
	}

	@Override
	public void onSucceed(ResponseT<BaseResp> respData, Retrofit retrofit) {
		super.onSucceed(respData, retrofit);
		// The progress dialog is hidden before finish() so it is not left attached to an activity
		// that is closing.
		this.fragment.hidenProgessDialog();
		this.fragment.hostActivity.finish();
	}

	@Override
	public void onCodeError(String code, String desc) {
		super.onCodeError(code, desc);
		this.fragment.hidenProgessDialog();
		this.fragment.hostActivity.finish();
	}
}
