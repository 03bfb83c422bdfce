/*
 * Drives the grade screen: requestGrades loads grade and subject data through a data manager,
 * changeProfile2 posts the grade code and name the view holds to the profile API, and a reply with
 * business data makes GradeProfileCallBack store them and call openMainActivity. The view must
 * hold the chosen grade before changeProfile2, since both values are read once when the request is
 * built.
 */
package cn.teltaren.android.qtapplib.grade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.account.BaseDataManager;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class GradePresenter {

	GradeView view;
	private List<CourseConditionItemBean> courseItems = new ArrayList<CourseConditionItemBean>();
	private BaseDataManager requester;
	
	public interface GradeCallback {
		void onSuccess(Object result);
		void onFailure(Object result);
	}

	public GradePresenter(GradeView view) {
		this.view = view;
	}

	public void requestGrades(Context context, BaseContextInterface baseContextInterface, GradeCallback callback) {
		// A new data manager is created on every call and replaces the previous one in the field.
		requester = new BaseDataManager(context, baseContextInterface, null);
		requester.fetchGradeAndSubject(context, baseContextInterface, new GradeCallbackAdapter(this, callback));
	}

	public void changeProfile2(BaseActivity activity) {
		ProfileReq req = new ProfileReq();
		req.setType(8);
		req.setGradeCode(view.getGradeCode());
		req.setGradeName(view.getGradeName());
		String token = UserInfoHelper.getToken();
		// The body is wrapped with the project request style; the token travels separately as the
		// first argument of changeProfile.
		BaseRequestT<ProfileReq> t = new BaseRequestT<>(
				ProjectConfig.REQUEST_STYLE, req);
		Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
				.changeProfile(token, t);
		// The activity serves both as the base callback context and as the activity whose progress
		// dialog is hidden and which opens the main screen.
		call.enqueue(new GradeProfileCallBack(this, activity, call, activity));
	}

	public void openMainActivity(Activity activity) {
		Intent intent;
		if (ProjectConfig.IS_PAD_PROJECT) {
			intent = new Intent("cn.teltaren.qfd.MainActivity");
		} else {
			intent = new Intent("cn.teltaren.qfdapp.MainActivity");
		}
		// Starting the main screen by action name in a new, cleared task removes the grade screen
		// and everything below it from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}
