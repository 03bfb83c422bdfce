/*
 * Wraps selected course-related calls in callback form. Each static method builds its request
 * body, wraps it in a BaseRequestT with ProjectConfig.REQUEST_STYLE, gets the Retrofit service
 * from BaseApiService, passes the token from UserInfoHelper, and enqueues the call with a
 * BaseCallBackContext bound to the caller's context and ci. Results reach the caller through
 * ApiCallBackInterface.onSuccess or onFail. getLevel and getClassRoomId go through UserInfoApi and
 * ScheduleApi rather than Course1V1Api.
 */
package cn.teltaren.android.qtapplib.http.api;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SketchIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassRoomIdReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClassRoomIdResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

public class Course1V1ApiImpl {
	/**
	 * Sends the same request as the user-info level lookup, but on success acbi receives only the
	 * level value, not the whole LevelResp. acbi may be null.
	 */
	public static void getLevel(final Context context,
            BaseContextInterface ci, final ApiCallBackInterface acbi) {
		BaseRequestT<BaseReq> baseRequestT = new BaseRequestT<BaseReq>(
				ProjectConfig.REQUEST_STYLE, new BaseReq());
		Call<ResponseT<LevelResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getLevel(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<LevelResp, ResponseT<LevelResp>>(context, ci, call) {
			
			@Override
			public void onSucceed(ResponseT<LevelResp> response, Retrofit retrofit) {
				super.onSucceed(response, retrofit);
				
				// A null business payload is treated as a failed parse: a toast is shown, then
				// onFail is called, and the stored user info stays unchanged.
				if(response.getBizData()==null){
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
					if(acbi != null){
						acbi.onFail();
					}
					return;
				}
				// The new level is persisted via AppPreferences before acbi is notified, so
				// listeners reading user info already see it.
				UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
				userInfoBean.setLevel(response.getBizData().getLevel());
				AppPreferences.getInstance()
						.setUserInfoOnce(userInfoBean);
				
				
				if(acbi != null){
					acbi.onSuccess(response.getBizData().getLevel());
				}
			}

			@Override
			public void onCodeError(String errorCode, String errorMsg) {
				super.onCodeError(errorCode, errorMsg);
				if(acbi != null){
					acbi.onFail();
				}
			}
			
		});
		
	}
	
	/**
	 * Sends a reminder for the draft identified by sketchId. acbi must be non-null, since both
	 * outcomes call it without a check. Success passes null rather than any response data.
	 */
	public static void remind(Context context, BaseContextInterface ci,
                              final ApiCallBackInterface acbi, String sketchId){
		SketchIdReq req = new SketchIdReq();
		req.setSketchId(sketchId);
		BaseRequestT<SketchIdReq> baseRequestT = new BaseRequestT<SketchIdReq>(
				ProjectConfig.REQUEST_STYLE, req);
		Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).remind(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(context,
				ci, call) {

			@Override
			public void onSucceed(ResponseT<BaseResp> response, Retrofit retrofit) {
				super.onSucceed(response, retrofit);
					acbi.onSuccess(null);
			}

			@Override
			public void onCodeError(String errorCode, String errorMsg) {
				super.onCodeError(errorCode, errorMsg);
				acbi.onFail();
			}
		});
	}
	
	/**
	 * Loads recommended coursewares for courseId and hands the Coursewares1V1Resp payload to
	 * acbi.onSuccess. A null payload shows the parse-failed toast and calls onFail. The success
	 * path calls acbi directly, so acbi must be non-null whenever a payload arrives.
	 */
	public static void getCoursewares(final Activity activity, BaseContextInterface ci,
                                      final ApiCallBackInterface acbi, String courseId){
		CourseIdReq req = new CourseIdReq();
		req.setCourseId(courseId);
		BaseRequestT<CourseIdReq> baseRequestT = new BaseRequestT<CourseIdReq>(
				ProjectConfig.REQUEST_STYLE, req);
		Call<ResponseT<Coursewares1V1Resp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).coursewares(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<Coursewares1V1Resp, ResponseT<Coursewares1V1Resp>>(activity,
				ci, call) {

			@Override
			public void onSucceed(ResponseT<Coursewares1V1Resp> response, Retrofit retrofit) {
				super.onSucceed(response, retrofit);
				if(response.getBizData()==null){
					Toast.makeText(activity, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
					if(acbi != null){
						acbi.onFail();
					}
					return;
				}
				acbi.onSuccess(response.getBizData());
			}

			@Override
			public void onCodeError(String errorCode, String errorMsg) {
				super.onCodeError(errorCode, errorMsg);
			}
		});
	}
	
	/**
	 * Asks ScheduleApi for the classroom of courseId, using a ClassRoomIdReq body, and passes the
	 * ClassRoomIdResp payload to acbi. A server error code ends in acbi.onFail after the base
	 * handling.
	 */
	public static void getClassRoomId(final Context context, BaseContextInterface ci,
                                      final ApiCallBackInterface acbi, String courseId){
		ClassRoomIdReq req = new ClassRoomIdReq();
		req.setCourseId(courseId);
		BaseRequestT<ClassRoomIdReq> baseRequestT = new BaseRequestT<ClassRoomIdReq>(
				ProjectConfig.REQUEST_STYLE, req);
		Call<ResponseT<ClassRoomIdResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getClassRoomId(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<ClassRoomIdResp, ResponseT<ClassRoomIdResp>>(context,
				ci, call) {

			@Override
			public void onSucceed(ResponseT<ClassRoomIdResp> response, Retrofit retrofit) {
				super.onSucceed(response, retrofit);
				// A missing payload shows a toast and calls onFail, and the early return skips
				// onSuccess.
				if(response.getBizData()==null){
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
					if(acbi != null){
						acbi.onFail();
					}
					return;
				}
				acbi.onSuccess(response.getBizData());
			}

			@Override
			public void onCodeError(String errorCode, String errorMsg) {
				super.onCodeError(errorCode, errorMsg);
				acbi.onFail();
			}
		});
	}
}
