/*
 * Declares the Retrofit service for one-to-one course data: course and draft lists, draft details,
 * appointment submission, recommended coursewares, courseware page sync, the monthly calendar,
 * evaluations and reminders. Every method is a POST under rest/course/ that takes the user's token
 * as the access_token query parameter and the payload wrapped in a BaseRequestT body. Each method
 * returns an unsent Call<ResponseT<...>>. Nothing goes over the network until the caller enqueues
 * or executes it, as Course1V1ApiImpl does after getting an instance from
 * BaseApiService.getService().getApiImp.
 */
package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AppointmentReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CalanderReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Course1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.PostEvaluateReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Sketch1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SketchIdReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SyncPicUrlReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.CourseListByMonthResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudentResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluteResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.SyncPicUrlResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Several endpoints share request and response types, so one type change reaches more than one
 * call. SketchIdReq is the body of both getSketch1V1Detail and remind. CourseIdReq is the body of
 * coursewares, getEvaluateByTeacher and getEvaluateByStudent. Course1V1ListResp is returned by
 * both getSketchDetailList and getCourseStayList. getCourseStayList sends a plain BaseReq, so its
 * body carries no course-specific fields. postEvaluate and remind are typed with the generic
 * BaseResp rather than an endpoint-specific response. Renaming a path string or the access_token
 * query name changes the wire request for every caller of that method.
 */
public interface Course1V1Api {
	/**
	 * 获取1对1课程列表
	 */
	@POST("rest/course/all?")
	Call<ResponseT<Sketch1V1ListResp>> getSketch1V1List(
			@Query("access_token") String access_token,
			@Body BaseRequestT<Sketch1v1ListReq> baseReqRequestT);

	/**
	 * 获取1对1草稿详情
	 */
	@POST("rest/course/detail?")
	Call<ResponseT<Sketch1V1DetailResp>> getSketch1V1Detail(
			@Query("access_token") String access_token,
			@Body BaseRequestT<SketchIdReq> baseReqRequestT);

	/**
	 * 获取1对1草稿下的所有课程
	 */
	@POST("rest/course/detailList?")
	Call<ResponseT<Course1V1ListResp>> getSketchDetailList(
			@Query("access_token") String access_token,
			@Body BaseRequestT<Course1v1ListReq> baseReqRequestT);

	/**
	 * 草稿提交预约时间
	 */
	@POST("rest/course/appointment?")
	Call<ResponseT<AppointmentResp>> appointment(
			@Query("access_token") String access_token,
			@Body BaseRequestT<AppointmentReq> baseReqRequestT);

	/**
	 * 查看推荐课件
	 */
	@POST("rest/course/coursewares?")
	Call<ResponseT<Coursewares1V1Resp>> coursewares(
			@Query("access_token") String access_token,
			@Body BaseRequestT<CourseIdReq> baseReqRequestT);

	/**
	 * 推送课件页名 返回图片地址
	 */
	@POST("rest/course/sync?")
	Call<ResponseT<SyncPicUrlResp>> syncPicUrl(
			@Query("access_token") String access_token,
			@Body BaseRequestT<SyncPicUrlReq> baseReqRequestT);

	/**
	 * 获取按月查询课程
	 */
	@POST("rest/course/calander?")
	Call<ResponseT<CourseListByMonthResp>> calander(
			@Query("access_token") String access_token,
			@Body BaseRequestT<CalanderReq> baseReqRequestT);

	/**
	 * 老师对学生的一对一课程评教
	 */
	@POST("rest/course/postEvaluate?")
	Call<ResponseT<BaseResp>> postEvaluate(
			@Query("access_token") String access_token,
			@Body BaseRequestT<PostEvaluateReq> baseReqRequestT);

	/**
	 * 催单接口
	 */
	@POST("rest/course/remind?")
	Call<ResponseT<BaseResp>> remind(@Query("access_token") String access_token,
			@Body BaseRequestT<SketchIdReq> baseReqRequestT);
	/**
	 * 获取老师的课程评价
	 */
	@POST("rest/course/getEvaluateByTeacher?")
	Call<ResponseT<EvaluteResp>> getEvaluateByTeacher(@Query("access_token") String access_token,
			@Body BaseRequestT<CourseIdReq> baseReqRequestT);
	/**
	 * 获取待上课程列表
	 */
	@POST("rest/course/stay?")
	Call<ResponseT<Course1V1ListResp>> getCourseStayList(@Query("access_token") String access_token,
			@Body BaseRequestT<BaseReq> baseReqRequestT);

	/**
	 * 获取学生的课程评价
	 */
	@POST("rest/course/getEvaluateByStudent?")
	Call<ResponseT<EvaluateByStudentResp>> getEvaluateByStudent(
			@Query("access_token") String access_token,
			@Body BaseRequestT<CourseIdReq> baseReqRequestT);
}
