/*
 * Handles the reply to submitting a course comment from a TeachingCommentFragment. The base class
 * handling runs first. On success it sets the parent online fragment's step status to 401,
 * broadcasts a course-detail refresh and closes the fragment's dialog. On failure it only closes
 * the dialog.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**提交老师课程评价*/
class CommentSubmitCallback extends BaseCallBackContext<BaseResp,ResponseT<BaseResp>> {

	final TeachingCommentFragment fragment;
	
	CommentSubmitCallback(TeachingCommentFragment fragment,BaseFragment baseFragment)
	{
		super(baseFragment);
		this.fragment=fragment;
	}
	
	@Override
	public void onSucceed(ResponseT<BaseResp> resp, Retrofit retrofit) {
		super.onSucceed(resp, retrofit);
		// Any exception here is only logged, so the broadcast and the dismiss below still run. For
		// example, a parent that is null or not a TeachingOlineFragment throws here.
		try{
			TeachingOlineFragment fragment=(TeachingOlineFragment) this.fragment.parentFragment;
			fragment.getOlineBean().setStepStatus(401);
		}catch(Exception e){
			DebugUtils.d("hxd", e.toString());
		}
		// 课程步骤(评价)已变，如同评价页提交后那样通知课程详情刷新
		BroadCastUtil.sendRereshMyCourseDetailBroadCast();
		this.fragment.getDialog().dismiss();
	}
	
	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		this.fragment.getDialog().dismiss();
	}
}
