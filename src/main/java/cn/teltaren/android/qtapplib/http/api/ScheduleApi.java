package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.bean.schedule.DownloadVideoBean;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.BannerReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassRoomIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassStatisticsReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CommentListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseCommentAddReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIntroduceReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CoursewaresReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.DynamicKeyReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.SyncPlaybackUrlReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherFollowReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherInfoIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.VideoReplayCountReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.VideoReplayReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.BannerResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClassRoomIdResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClasstimeResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CommentResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CoursewaresResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.DynamicKeyResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.GetPlayInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherFollowResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TopicCourseListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.VideoReplayResp;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderDetailReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderListResp;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TopicdetailReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TopicdetailResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CoursePayDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.pay.CancelOrderResp;
import cn.thinkjoy.common.protocol.ResponseT;

import cn.teltaren.android.qtapplib.http.api.response.schedule.LessoningResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseStatusResp;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 课表/上课Api
 */
public interface ScheduleApi {

	/**
	 * 获取教室id
	 */
	@POST("rest/schedule/getClassRoomId?")
	Call<ResponseT<ClassRoomIdResp>> getClassRoomId(@Query("access_token") String access_token,
			@Body BaseRequestT<ClassRoomIdReq> baseRequestT);

	/**
	 * 保存教室id
	 */
	@POST("rest/schedule/saveClassRoomId?")
	Call<ResponseT<BaseResp>> saveClassRoomId(@Query("access_token") String access_token,
			@Body BaseRequestT<ClassRoomIdReq> baseRequestT);

	/**
	 * 上传听课数据
	 */
	@POST("rest/schedule/updateClassStatistics?")
	Call<ResponseT<BaseResp>> updateClassStatistics(@Query("access_token") String access_token,
			@Body BaseRequestT<ClassStatisticsReq> baseRequestT);

	/**
	 * 更新上课状态
	 */
	@POST("rest/schedule/updateClassStatus?")
	Call<ResponseT<BaseResp>> updateClassStatus(@Query("access_token") String access_token,
			@Body BaseRequestT<ClassStatusReq> baseRequestT);

	/**
	 * 获取课件列表
	 */
	@POST("rest/schedule/getCoursewares?")
	Call<ResponseT<CoursewaresResp>> getCoursewares(@Query("access_token") String access_token,
			@Body BaseRequestT<CoursewaresReq> baseRequestT);

	/**
	 * 添加评价
	 */
	@POST("rest/schedule/addComment?")
	Call<ResponseT<BaseResp>> addComment(@Query("access_token") String access_token,
			@Body BaseRequestT<CourseCommentAddReq> baseRequestT);

	/**
	 * 获取评价列表
	 */
	@POST("rest/schedule/getCommentList?")
	Call<ResponseT<CommentResp>> getCommentList(@Query("access_token") String access_token,
			@Body BaseRequestT<CommentListReq> baseRequestT);

	/**
	 * 获取上课时间
	 */
	@POST("rest/schedule/getClasstime?")
	Call<ResponseT<ClasstimeResp>> getClasstime(@Query("access_token") String access_token,
			@Body BaseRequestT<CourseIdReq> baseRequestT);

	/**
	 * 获取声网动态密钥
	 */
	@POST("rest/schedule/getdynamickey?")
	Call<ResponseT<DynamicKeyResp>> getdynamickey(@Query("access_token") String access_token,
			@Body BaseRequestT<DynamicKeyReq> baseRequestT);

	/**
	 * 获取回放资料地址
	 */
	@POST("rest/schedule/getPlayInfo?")
	Call<ResponseT<GetPlayInfoResp>> getPlayInfo(@Query("access_token") String access_token,
			@Body BaseRequestT<CourseIdReq> baseRequestT);

	/**
	 * 同步回放资料地址
	 */
	@POST("rest/schedule/syncPlaybackUrl?")
	Call<ResponseT<BaseResp>> syncPlaybackUrl(@Query("access_token") String access_token,
			@Body BaseRequestT<SyncPlaybackUrlReq> baseRequestT);

	/**
	 * 获取课程视频下载信息
	 */
	@POST("rest/schedule/downloadVideo?")
	Call<ResponseT<DownloadVideoBean>> downloadVideo(@Query("access_token") String access_token,
			@Body BaseRequestT<CourseIdReq> baseRequestT);

	/**
	 * 首页广告条，type 1
	 */
	@POST("rest/schedule/getAdList?")
	Call<ResponseT<BannerResp>> getAdList(@Query("access_token") String access_token,
			@Body BaseRequestT<BannerReq> baseRequestT);

	/**
	 * 首页课程公告
	 */
	@POST("rest/schedule/getCourseNotice?")
	Call<ResponseT<CourseNoticeResp>> getCourseNotice(@Query("access_token") String access_token,
			@Body BaseRequestT<BannerReq> baseRequestT);

	/**
	 * 首页精彩回放
	 */
	@POST("rest/schedule/videoReplay?")
	Call<ResponseT<VideoReplayResp>> videoReplay(@Query("access_token") String access_token,
			@Body BaseRequestT<VideoReplayReq> baseRequestT);

	/**
	 * 课程专题列表
	 */
	@POST("rest/schedule/getTopicCourse?")
	Call<ResponseT<TopicCourseListResp>> getTopicCourse(@Query("access_token") String access_token,
			@Body BaseRequestT<OTMScheduleReq> baseRequestT);

	/**
	 * 学生一对多课程列表(分页)
	 */
	@POST("rest/schedule/getOTMStuList?")
	Call<ResponseT<SketchListResp>> getOTMStuList(@Query("access_token") String access_token,
			@Body BaseRequestT<OTMScheduleReq> baseRequestT);

	/**
	 * 课程的动态状态(报名人数、购买、售卖状态、老师)
	 */
	@POST("rest/schedule/getCourseDyncList?")
	Call<ResponseT<SketchListResp>> getCourseDyncList(@Query("access_token") String access_token,
			@Body BaseRequestT<CourseDyncListReq> baseRequestT);

	/**
	 * 我的课程订单列表
	 */
	@POST("rest/schedule/courseOrderList?")
	Call<ResponseT<CourseOrderListResp>> courseOrderList(@Query("access_token") String access_token,
			@Body BaseRequestT<CourserOrderReq> baseRequestT);

	/**
	 * 课程订单详情
	 */
	@POST("rest/schedule/courseOrderDetail?")
	Call<ResponseT<CourseOrderDetailResp>> courseOrderDetail(@Query("access_token") String access_token,
			@Body BaseRequestT<CourserOrderDetailReq> baseRequestT);

	/**
	 * 老师主页信息
	 */
	@POST("rest/schedule/teacherInfo?")
	Call<ResponseT<TeacherInfoResp>> teacherInfo(@Query("access_token") String access_token,
			@Body BaseRequestT<TeacherInfoIdReq> baseRequestT);

	/**
	 * 关注/取消关注老师
	 */
	@POST("rest/schedule/teacherFollow?")
	Call<ResponseT<TeacherFollowResp>> teacherFollow(@Query("access_token") String access_token,
			@Body BaseRequestT<TeacherFollowReq> baseRequestT);

	/**
	 * 一对多课程详情
	 */
	@POST("rest/schedule/getOTMDetail?")
	Call<ResponseT<OTMScheduleDetailDto>> getOTMDetail(@Query("access_token") String access_token,
			@Body BaseRequestT<CourseIntroduceReq> baseRequestT);

	/**
	 * 待支付订单的课程详情
	 */
	@POST("rest/schedule/coursePayDetail?")
	Call<ResponseT<CoursePayDetailResp>> coursePayDetail(@Query("access_token") String access_token,
			@Body BaseRequestT<CourserOrderDetailReq> baseRequestT);

	/**
	 * 取消待支付订单
	 */
	@POST("rest/schedule/cancelOrder?")
	Call<ResponseT<CancelOrderResp>> cancelOrder(@Query("access_token") String access_token,
			@Body BaseRequestT<CourserOrderDetailReq> baseRequestT);

	/**
	 * 视频回放观看统计
	 */
	@POST("rest/schedule/videoReplayCount?")
	Call<ResponseT<BaseResp>> videoReplayCount(@Query("access_token") String access_token,
			@Body BaseRequestT<VideoReplayCountReq> baseRequestT);

	/**
	 * 正在上的课
	 */
	@POST("rest/schedule/lessoning?")
	Call<ResponseT<LessoningResp>> lessoning(@Query("access_token") String access_token,
			@Body BaseRequestT<BaseReq> baseRequestT);

	/**
	 * 课程的上课步骤
	 */
	@POST("rest/schedule/getMyCourseStatus?")
	Call<ResponseT<CourseStatusResp>> getMyCourseStatus(@Query("access_token") String access_token,
			@Body BaseRequestT<CourseIdReq> baseRequestT);

	/**
	 * 课程专题详情
	 */
	@POST("rest/schedule/getTopicdetail?")
	Call<ResponseT<TopicdetailResp>> getTopicdetail(@Query("access_token") String access_token,
			@Body BaseRequestT<TopicdetailReq> baseRequestT);
}
