/*
 * Handles the reply to the grade profile change: the progress dialog is hidden on success and on
 * code errors, and only a reply carrying business data copies the view's grade name and code into
 * the current user info and moves on to the main screen.
 */
package cn.teltaren.android.qtapplib.grade;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/*年级编码保存后，更新本地用户信息*/
class GradeProfileCallBack extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {

	final GradePresenter presenter;
	final BaseActivity activity;
	
	GradeProfileCallBack(GradePresenter presenter, BaseActivity baseActivity, Object call, BaseActivity activity) {
		super(baseActivity, call);
		this.presenter = presenter;
		this.activity = activity;
	}

	@Override
	public void onSucceed(ResponseT<BaseResp> t, Retrofit retrofit) {
		super.onSucceed(t, retrofit);
		activity.hidenProgessDialog();

		// A null reply or missing business data leaves the user info untouched and stays on this
		// screen.
		if (t != null && t.getBizData() != null) {

			UserInfoBean item = UserInfoHelper.getUserInfo();
			item.setGradeName(presenter.view.getGradeName());
			item.setGradeCode(presenter.view.getGradeCode());
			
			presenter.openMainActivity(activity);

		}

	}

	@Override
	public void onCodeError(String rtnCode, String msg) {
		super.onCodeError(rtnCode, msg);
		activity.hidenProgessDialog();
	}
}
