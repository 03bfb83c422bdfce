/*
 * Sends the client's classroom, courseware, statistics, comment and session-key requests to the
 * server, and routes the user to the teaching, courseware preview or evaluation screens. Each
 * request method fills a request body, often with the current user's uid and role, wraps it in
 * BaseRequestT with ProjectConfig.REQUEST_STYLE, and gets a Retrofit Call from the service proxy
 * along with the stored token. It then enqueues the Call so the result arrives asynchronously at
 * the given callback. The static helpers check the user's role and the bean's status fields first,
 * then show a progress dialog and delegate to Course1V1ApiImpl. On success they build Intents, and
 * the classroom path also writes the global TeachingConstant.PLAN_ID.
 */
package cn.teltaren.android.qtapplib.http.api.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.agora.bean.AgoraUserInfo;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SyncPicUrlReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassRoomIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassStatisticsReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CommentListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseCommentAddReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CoursewaresReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.DynamicKeyReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClassRoomIdResp;
import cn.teltaren.android.qtapplib.model.ApiErrorHandler;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.imgbrowser.ImagePreviewActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import java.util.List;

import retrofit.Call;

public class CourseApiImpl {

	/**
	 * Created lazily by getInstance. The class has no instance fields, so this object only serves
	 * as a handle for the non-static request methods.
	 */
	private static CourseApiImpl instance = null;

	public static CourseApiImpl getInstance() {
		if (instance == null) {
			instance = new CourseApiImpl();
		}
		return instance;
	}

	/**
	 * 获取教室id
	 * 
	 * @param courseId
	 * @param sketchId
	 * @param call
	 */
	public void getClassRoomId(String courseId, String sketchId, BaseCallBackContext call) {
		// The body carries only the course and sketch ids, with no uid or role, unlike most
		// requests below.
		ClassRoomIdReq requestBody = new ClassRoomIdReq();
		requestBody.setCourseId(courseId);
		requestBody.setSketchId(sketchId);
		BaseRequestT<ClassRoomIdReq> request = new BaseRequestT<ClassRoomIdReq>(ProjectConfig.REQUEST_STYLE, requestBody);
		// The proxy returns a Call that has not run yet, and the token travels as a separate
		// argument beside the wrapped body.
		Call temp = BaseApiService.getService().getApiImp(ScheduleApi.class).getClassRoomId(UserInfoHelper.getToken(), request);
		// The Call is handed to the callback context before enqueue, so it is already stored there
		// when the request starts.
		call.setCall(temp);
		// enqueue returns at once; the response or failure is delivered later to call.
		temp.enqueue(call);

	}

	/**
	 * 获取教室id并跳转到上课界面
	 * 
	 * @param context
	 * @param baseInterface
	 * @param bean
	 */
	public static void getClassroomIdAndJumpToTeachingView(final BaseActivity context, BaseContextInterface baseInterface, final Course1V1Bean bean) {
		// A classroomStatus of 0 stops here with a toast and sends no request; any other value
		// goes on.
		if (bean.getClassroomStatus() == 0) {
			ToastUtils.showShortToast(context, context.getResources().getString(R.string.course_no_open));
		} else {
			// Only role 1 is checked for courseware. coursewareStatus must be 1 or 3, so a status
			// of 0 or 2 shows a long toast and returns before any dialog or request.
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				// 老师需有课件才能进入
				int coursewareStatus = bean.getCoursewareStatus();
				if (coursewareStatus != 1 && coursewareStatus != 3) {
					ToastUtils.toastLong(context, R.string.course_no_coursewares_tea);
					return;
				}
			}
			// The dialog opens before the request, and both onSuccess and onFail close it before
			// doing anything else.
			context.showProgessDialog(R.string.common_data_loading, R.string.common_data_loading);
			Course1V1ApiImpl.getClassRoomId(context, baseInterface, new ApiCallBackInterface() {

				@Override
				public void onSuccess(Object data) {
					context.hidenProgessDialog();
					// The cast assumes the success payload is a ClassRoomIdResp; any other type
					// throws ClassCastException.
					ClassRoomIdResp classRoomIdResp = (ClassRoomIdResp) data;
					String classroomId = classRoomIdResp.getClassroomId();
					// Type 1 or 0 sets PLAN_ID before the intent is built. Any other type leaves
					// PLAN_ID at whatever value an earlier call stored.
					int type = classRoomIdResp.getType();
					// 标记课件方案
					if (type == 1) {
						TeachingConstant.PLAN_ID = 1;
					} else if (type == 0) {
						TeachingConstant.PLAN_ID = 0;
					}

					// Final because the assistant dialog's click listener captures it and adds an
					// extra later.
					final Intent intent = new Intent();
					// The target is named by an action string, so the system resolves the activity
					// from the action rather than from a class reference.
					intent.setAction("cn.teltaren.qfd.teaching.activity.TeachMainActivity");
					// If the target activity is already in the task, the activities above it are
					// finished instead of a second copy being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("classroomId", classroomId);
					intent.putExtra("courseBean", bean);
					// This path always marks the launch with course type 4.
					intent.putExtra("courseType", 4);
					// 如果是助教
					if (UserInfoHelper.getUserInfo().getRole() == 3) {
						// Role 3 does not launch right away: the activity starts only after the
						// user picks an option in this dialog.
						AlertDialogUtil.showAssistantDialog(context, "请选择是否隐身进入课室", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The clicked view's tag must hold an Integer. It is unboxed into
								// the status extra, so a null tag throws NullPointerException.
								int state = (int) view.getTag();
								intent.putExtra("status", state);
								context.startActivity(intent);

							}
						});
					} else {
						// Every role other than 3 launches immediately with no status extra.
						context.startActivity(intent);
					}
				}

				@Override
				public void onFail() {
					context.hidenProgessDialog();
					// Failure is reported to ApiErrorHandler first, then shown to the user as a
					// long toast.
					ApiErrorHandler.handleRequestFailure();
					ToastUtils.toastLong(context, "获取信息异常");
				}
			}, bean.getCourseId());
		}

	}

	/**
	 * 保存教室id
	 * 
	 * @param courseId
	 * @param sketchId
	 * @param call
	 */
	public void saveClassRoomId(String courseId, String sketchId, BaseCallBackContext call) {
		// Builds the same body as getClassRoomId; only the saveClassRoomId endpoint differs.
		ClassRoomIdReq requestBody = new ClassRoomIdReq();
		requestBody.setCourseId(courseId);
		requestBody.setSketchId(sketchId);
		// The course id and sketch id are put in this request body.
		BaseRequestT<ClassRoomIdReq> request = new BaseRequestT<ClassRoomIdReq>(ProjectConfig.REQUEST_STYLE, requestBody);
		Call temp = BaseApiService.getService().getApiImp(ScheduleApi.class).saveClassRoomId(UserInfoHelper.getToken(), request);
		call.setCall(temp);
		temp.enqueue(call);

	}

	/**
	 * 上传听课数据
	 * 
	 * @param courseId
	 * @param startTime
	 * @param endTime
	 * @param classTime
	 * @param call
	 */
	public void updateClassStatistics(String courseId, long startTime, long endTime, int classTime,
			BaseCallBackContext call) {
		ClassStatisticsReq requestBody = new ClassStatisticsReq();
		// Uid and role are read from the current user when the call is made, not passed in by the
		// caller.
		requestBody.setUid(UserInfoHelper.getUserInfo().getUid());
		requestBody.setRole(UserInfoHelper.getUserInfo().getRole());
		requestBody.setCourseId(courseId);
		// The times and classTime are copied unchanged; no check is made that endTime follows
		// startTime.
		requestBody.setStartTime(startTime);
		requestBody.setEndTime(endTime);
		requestBody.setClassTime(classTime);

		BaseRequestT<ClassStatisticsReq> request = new BaseRequestT<ClassStatisticsReq>(
				ProjectConfig.REQUEST_STYLE, requestBody);
		Call temp = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.updateClassStatistics(UserInfoHelper.getToken(), request);
		call.setCall(temp);
		temp.enqueue(call);
	}

	/**
	 * 更新上课状态
	 * 
	 * @param courseId
	 * @param status
	 * @param call
	 */
	public void updateClassStatus(String courseId, int status, BaseCallBackContext call) {
		// The status value goes to the server as given, tagged with the caller's uid and role.
		ClassStatusReq requestBody = new ClassStatusReq();
		requestBody.setUid(UserInfoHelper.getUserInfo().getUid());
		requestBody.setRole(UserInfoHelper.getUserInfo().getRole());
		requestBody.setCourseId(courseId);
		requestBody.setStatus(status);

		BaseRequestT<ClassStatusReq> request = new BaseRequestT<ClassStatusReq>(ProjectConfig.REQUEST_STYLE,
				requestBody);
		Call temp = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.updateClassStatus(UserInfoHelper.getToken(), request);
		call.setCall(temp);
		temp.enqueue(call);
	}

	/**
	 * 获取课件列表
	 * 
	 * @param courseId
	 * @param pageNo
	 * @param pageSize
	 * @param call
	 */
	public void getCoursewares(String courseId, int pageNo, int pageSize, BaseCallBackContext call) {
		CoursewaresReq requestBody = new CoursewaresReq();
		requestBody.setUid(UserInfoHelper.getUserInfo().getUid());
		requestBody.setRole(UserInfoHelper.getUserInfo().getRole());
		requestBody.setCourseId(courseId);
		// pageNo and pageSize are passed through without range checks, so the server decides how
		// to treat zero or negative values.
		requestBody.setPageNo(pageNo);
		requestBody.setPageSize(pageSize);

		BaseRequestT<CoursewaresReq> request = new BaseRequestT<CoursewaresReq>(ProjectConfig.REQUEST_STYLE,
				requestBody);
		Call temp = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.getCoursewares(UserInfoHelper.getToken(), request);
		call.setCall(temp);
		temp.enqueue(call);
	}

	/**
	 * The role check happens before any request. Roles 1 and 4 need coursewareStatus 1 or 3, role
	 * 3 is refused only when the status is 0, and any other role always sends the request.
	 */
	public static void getCoursewaresAndJumpToPreview(final BaseActivity context,
			BaseContextInterface baseInterface, final Course1V1Bean bean) {
		// 如果是老师，但是没课件
		if (UserInfoHelper.getUserInfo().getRole() == 1 && bean.getCoursewareStatus() != 3
				&& bean.getCoursewareStatus() != 1) {
			ToastUtils.showShortToast(context,
					context.getResources().getString(R.string.course_no_coursewares_tea));
		} else if (UserInfoHelper.getUserInfo().getRole() == 4 && bean.getCoursewareStatus() != 3
				&& bean.getCoursewareStatus() != 1) {// 如果是学生
			ToastUtils.showShortToast(context,
					context.getResources().getString(R.string.course_no_coursewares_stu));

		} else if (UserInfoHelper.getUserInfo().getRole() == 3 && bean.getCoursewareStatus() == 0) {// 如果是助教
			ToastUtils.showShortToast(context,
					context.getResources().getString(R.string.course_no_coursewares_assistant));
		} else {
			// The dialog is shown only once the checks pass, and both callback branches close it.
			context.showProgessDialog(R.string.common_note, R.string.common_loading);
			Course1V1ApiImpl.getCoursewares(context, baseInterface, new ApiCallBackInterface() {

				@Override
				public void onSuccess(Object data) {
					context.hidenProgessDialog();
					Coursewares1V1Resp coursewares1v1Resp = (Coursewares1V1Resp) data;
					Coursewares teacherCourseware = coursewares1v1Resp.getTeacher();// 老师课件
					Coursewares assistantCourseware = coursewares1v1Resp.getAssistant();// 助教课件
					// 如果角色是助教，则显示助教课件,如果有老师课件也合并显示
					if (UserInfoHelper.getUserInfo().getRole() == 3) {
						if ((teacherCourseware != null && teacherCourseware.getCoursewares() != null
								&& !teacherCourseware.getCoursewares().isEmpty())
								|| (assistantCourseware != null && assistantCourseware.getCoursewares() != null
										&& !assistantCourseware.getCoursewares().isEmpty())) {
							// A null Coursewares object yields a null array, so the preview may
							// receive null for either extra.
							String[] teacherUrls = teacherCourseware != null
									? getUrls(teacherCourseware.getCoursewares()) : null;
							String[] assistantUrls = assistantCourseware != null
									? getUrls(assistantCourseware.getCoursewares()) : null;
							Intent intent = new Intent(context, ImagePreviewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("image_urls", teacherUrls);
							intent.putExtra("assistant_image_urls", assistantUrls);
							// image_type 2 is set only on the role 3 path, which also passes the
							// second URL array.
							intent.putExtra("image_type", 2);
							intent.putExtra("title", bean.getTitle());
							context.startActivity(intent);
						} else {
							ToastUtils.showShortToast(context, context.getResources()
									.getString(R.string.course_no_coursewares_assistant));
						}
					} else {
						// For every other role, only the teacher list is considered and the
						// assistant list is ignored.
						if (teacherCourseware != null && teacherCourseware.getCoursewares() != null
								&& !teacherCourseware.getCoursewares().isEmpty()) {
							String[] teacherUrls = getUrls(teacherCourseware.getCoursewares());
							Intent intent = new Intent(context, ImagePreviewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("image_urls", teacherUrls);
							intent.putExtra("title", bean.getTitle());
							context.startActivity(intent);
						} else if (UserInfoHelper.getUserInfo().getRole() == 1) {
							ToastUtils.showShortToast(context,
									context.getResources().getString(R.string.course_no_coursewares_tea));
						} else {
							ToastUtils.showShortToast(context,
									context.getResources().getString(R.string.course_no_coursewares_stu));
						}
					}

				}

				@Override
				public void onFail() {
					// Failure only closes the dialog; no message is shown and no error handler is
					// called.
					context.hidenProgessDialog();
				}
			}, bean.getCourseId());
		}

	}

	/**
	 * Maps each image to its original URL in list order, e.g. a two-item list gives an array of
	 * length 2. A null list returns null, an empty list returns a zero-length array, and a null
	 * element throws NullPointerException.
	 */
	public static String[] getUrls(List<ImageBean> imageBeans) {
		String[] urls = null;
		if (imageBeans != null) {
			int size = imageBeans.size();
			urls = new String[size];
			for (int i = 0; i < size; i++) {
				urls[i] = imageBeans.get(i).getOriginal();
			}
		}
		return urls;
	}

	/**
	 * 添加评价
	 * 
	 * @param courseId
	 * @param commentUid
	 * @param appraise
	 * @param exp
	 * @param call
	 */
	public void addComment(String courseId, String commentUid, String appraise, int exp, BaseCallBackContext call) {
		// The commented user's uid, the appraise text and exp are sent as given, beside the
		// caller's own uid and role.
		CourseCommentAddReq requestBody = new CourseCommentAddReq();
		requestBody.setUid(UserInfoHelper.getUserInfo().getUid());
		requestBody.setRole(UserInfoHelper.getUserInfo().getRole());
		requestBody.setCourseId(courseId);
		requestBody.setCommentUid(commentUid);
		requestBody.setAppraise(appraise);
		requestBody.setExp(exp);

		BaseRequestT<CourseCommentAddReq> request = new BaseRequestT<CourseCommentAddReq>(
				ProjectConfig.REQUEST_STYLE, requestBody);
		Call temp = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.addComment(UserInfoHelper.getToken(), request);
		call.setCall(temp);
		temp.enqueue(call);
	}

	/**
	 * 获取评价列表
	 * 
	 * @param courseId
	 * @param call
	 */
	public void getCommentList(String courseId, BaseCallBackContext call) {
		CommentListReq requestBody = new CommentListReq();
		requestBody.setUid(UserInfoHelper.getUserInfo().getUid());
		requestBody.setRole(UserInfoHelper.getUserInfo().getRole());
		requestBody.setCourseId(courseId);
		// These four fields are fixed constants (0L, 1, 10, 0), so every call asks for the same
		// slice and only courseId varies.
		requestBody.setDt(0L);
		requestBody.setPullType(1);
		requestBody.setSize(10);
		requestBody.setCommentType(0);

		BaseRequestT<CommentListReq> request = new BaseRequestT<CommentListReq>(ProjectConfig.REQUEST_STYLE,
				requestBody);
		Call temp = BaseApiService
				.getService().getApiImp(ScheduleApi.class).getCommentList(UserInfoHelper.getToken(), request);
		call.setCall(temp);
		temp.enqueue(call);
	}

	/**
	 * Sends the course id with the caller's uid and role, using the same pattern as the other
	 * context-callback requests.
	 */
	public void getClasstime(String courseId, BaseCallBackContext call) {
		CourseIdReq requestBody = new CourseIdReq();
		requestBody.setUid(UserInfoHelper.getUserInfo().getUid());
		requestBody.setRole(UserInfoHelper.getUserInfo().getRole());
		requestBody.setCourseId(courseId);

		BaseRequestT<CourseIdReq> request = new BaseRequestT<CourseIdReq>(ProjectConfig.REQUEST_STYLE,
				requestBody);
		Call temp = BaseApiService
				.getService().getApiImp(ScheduleApi.class).getClasstime(UserInfoHelper.getToken(), request);
		call.setCall(temp);
		temp.enqueue(call);
	}

	public void getDynamickey(String courseId, BaseCallBack call) {
		// When this user id is 0, the method returns before building anything, so no request is
		// sent and call is never invoked.
		long agoraUId = UserInfoHelper.getUserInfo().getAgoraUId();
		if (agoraUId == 0) {return;}
		AgoraUserInfo userInfo = new AgoraUserInfo();
		DynamicKeyReq requestBody = new DynamicKeyReq();
		// The account comes from a StringUtils helper, while the numeric id read above is sent in
		// a separate field.
		requestBody.setAccount(StringUtils.getUidRoleAgoraUId());
		requestBody.setCourseId(courseId);
		// These two log lines record the id and course sent, under the same log tag.
		DebugUtils.printLogI("agoralt","agoraId是"+UserInfoHelper.getUserInfo().getAgoraUId());
		DebugUtils.printLogI("agoralt","courseId是"+courseId);
		requestBody.setAgoraUId(agoraUId);
		BaseRequestT<DynamicKeyReq> request = new BaseRequestT<DynamicKeyReq>(ProjectConfig.REQUEST_STYLE,
				requestBody);
		Call temp = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.getdynamickey(UserInfoHelper.getToken(), request);
		// Enqueued directly with a BaseCallBack; unlike the context methods, no setCall step comes
		// first.
		temp.enqueue(call);

	}

	/**
	 * 学生端跳转到评价老师界面
	 * 
	 * @param courseBean
	 * @param baseFragment
	 */
	public static void getEvaluationByStudent(Course1V1Bean courseBean,BaseFragment baseFragment) {
		// The bundle is filled before the null check, but with a null bean nothing else happens
		// and no screen opens.
		Bundle bundle = new Bundle();
		bundle.putParcelable("courseBean", courseBean);
		if (courseBean != null) {
			// A status of 0 opens the evaluation form; the branch below catches every non-zero
			// status and opens the detail view.
			if (courseBean.getEvaluateStatus() == 0) {
				// On pad builds, the fragment is created from its class name and shown inside the
				// caller's split fragment. Phone builds start an activity by action string
				// instead.
				if(ProjectConfig.IS_PAD_PROJECT){
					BaseFragment fragment = FragmentUtil.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationFragment");
					fragment.setArguments(bundle);
					fragment.ShowSubfragment(baseFragment.getSplitFragment(), false);
				}else{
					Intent intent =new Intent("cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity");
					// isDetail false tells the phone activity to open as a form; the detail branch
					// starts the same action with true.
					bundle.putBoolean("isDetail",false);
					intent.putExtras(bundle);
					baseFragment.startActivity(intent);
				}
			} else if (courseBean.getEvaluateStatus() != 0) {
				if(ProjectConfig.IS_PAD_PROJECT){
					// The detail fragment receives the same bundle, holding only the course bean.
					BaseFragment fragment = FragmentUtil.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDetailFragment");
					fragment.setArguments(bundle);
					fragment.ShowSubfragment(baseFragment.getSplitFragment(), false);
				}else{
					Intent intent =new Intent("cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity");
					bundle.putBoolean("isDetail",true);
					intent.putExtras(bundle);
					baseFragment.startActivity(intent);
				}
			}
		}
		
	}

	/**
	 * Unlike the methods above, this request goes through Course1V1Api, and its body holds only
	 * the course id and picture URL, with no uid or role.
	 */
	public void syncPicUrl(String courseId, String picUrl, BaseCallBack call) {
		SyncPicUrlReq requestBody = new SyncPicUrlReq();

		requestBody.setCourseId(courseId);
		requestBody.setPicUrl(picUrl);

		BaseRequestT<SyncPicUrlReq> request = new BaseRequestT<SyncPicUrlReq>(ProjectConfig.REQUEST_STYLE,
				requestBody);
		Call temp = BaseApiService.getService().getApiImp(Course1V1Api.class)
				.syncPicUrl(UserInfoHelper.getToken(), request);
		temp.enqueue(call);
	}
}
