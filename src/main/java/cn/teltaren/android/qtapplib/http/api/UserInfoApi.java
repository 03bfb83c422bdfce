package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.focusTea.FocusTeaReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ChangePwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.CompleteUserInfoReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.PhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ResetPwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.StudentRegistReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ThirdBindPhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.SuggestReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoAnonymousReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.focusTea.FocusTeaResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.FuntionIntroResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.StudyInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.SysServiceResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.ThirdBindPhoneResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.http.api.request.balance.PayLogsReq;
import cn.teltaren.android.qtapplib.http.api.response.balance.GoldLogsResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.PayLogsResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 用户信息Api
 */
public interface UserInfoApi {

	/**
	 * 获取服务器时间
	 */
	@POST("rest/userInfo/getTime")
	Call<ResponseT<ServerTime>> getTime(@Body BaseRequestT<BaseReq> baseRequestT);

	/**
	 * 匿名登录，换取新token
	 */
	@POST("rest/userInfo/loginAnonymous")
	Call<ResponseT<BaseResp>> loginAnonymous(@Body BaseRequestT<UserInfoAnonymousReq> baseRequestT);

	/**
	 * 退出登录
	 */
	@POST("rest/userInfo/logout?")
	Call<ResponseT<BaseResp>> logout(@Query("access_token") String access_token,
			@Body BaseRequestT<BaseReq> baseRequestT);

	/**
	 * 获取用户等级
	 */
	@POST("rest/userInfo/getLevel?")
	Call<ResponseT<LevelResp>> getLevel(@Query("access_token") String access_token,
			@Body BaseRequestT<BaseReq> baseRequestT);

	/**
	 * 账号密码登录，返回账号下的用户列表
	 */
	@POST("rest/userInfo/login")
	Call<ResponseT<UserInfoResp>> login(@Body BaseRequestT<UserInfoReq> baseRequestT);

	/**
	 * 短信验证码登录
	 */
	@POST("rest/userInfo/verifyLogin")
	Call<ResponseT<UserInfoResp>> verifyLogin(@Body BaseRequestT<UserInfoReq> baseRequestT);

	/**
	 * 获取短信验证码
	 */
	@POST("rest/userInfo/getVerifyCode")
	Call<ResponseT<VerifyCodeResp>> getVerifyCode(@Body BaseRequestT<VerifyCodeReq> baseRequestT);

	/**
	 * 手机号是否已注册
	 */
	@POST("rest/userInfo/isExist")
	Call<ResponseT<PhoneBean>> isExist(@Body BaseRequestT<PhoneReq> baseRequestT);

	/**
	 * 学生注册
	 */
	@POST("rest/userInfo/studentRegist")
	Call<ResponseT<BaseResp>> studentRegist(@Body BaseRequestT<StudentRegistReq> baseRequestT);

	/**
	 * 找回密码
	 */
	@POST("rest/userInfo/resetPassword")
	Call<ResponseT<BaseResp>> resetPassword(@Body BaseRequestT<ResetPwdReq> baseRequestT);

	/**
	 * 用户详细资料
	 */
	@POST("rest/userInfo/userDetail?")
	Call<ResponseT<UserDetailResp>> userDetail(@Query("access_token") String access_token,
			@Body BaseRequestT<BaseReq> baseRequestT);

	/**
	 * 修改个人资料
	 */
	@POST("rest/userInfo/changeProfile?")
	Call<ResponseT<BaseResp>> changeProfile(@Query("access_token") String access_token,
			@Body BaseRequestT<ProfileReq> baseRequestT);

	/**
	 * 客服信息
	 */
	@POST("rest/userInfo/sysService?")
	Call<ResponseT<SysServiceResp>> sysService(@Query("access_token") String access_token,
			@Body BaseRequestT<BaseReq> baseRequestT);

	/**
	 * 意见反馈
	 */
	@POST("rest/userInfo/suggest?")
	Call<ResponseT<BaseResp>> suggest(@Query("access_token") String access_token,
			@Body BaseRequestT<SuggestReq> baseRequestT);

	/**
	 * 我关注的老师列表(分页)
	 */
	@POST("rest/userInfo/teafollow?")
	Call<ResponseT<FocusTeaResp>> teafollow(@Query("access_token") String access_token,
			@Body BaseRequestT<FocusTeaReq> baseRequestT);

	/**
	 * 学习进度
	 */
	@POST("rest/userInfo/studyInfo?")
	Call<ResponseT<StudyInfoResp>> studyInfo(@Query("access_token") String access_token,
			@Body BaseRequestT<BaseReq> baseRequestT);

	/**
	 * 修改密码
	 */
	@POST("rest/userInfo/changePwd?")
	Call<ResponseT<BaseResp>> changePwd(@Query("access_token") String access_token,
			@Body BaseRequestT<ChangePwdReq> baseRequestT);

	/**
	 * 第三方账号绑定手机号
	 */
	@POST("rest/userInfo/bindPhone?")
	Call<ResponseT<ThirdBindPhoneResp>> bindPhone(@Query("access_token") String access_token,
			@Body BaseRequestT<ThirdBindPhoneReq> baseRequestT);

	/**
	 * 完善资料
	 */
	@POST("rest/userInfo/completeUserInfo?")
	Call<ResponseT<BaseResp>> completeUserInfo(@Query("access_token") String access_token,
			@Body BaseRequestT<CompleteUserInfoReq> baseRequestT);

	/**
	 * 功能介绍
	 */
	@POST("rest/userInfo/intro?")
	Call<ResponseT<FuntionIntroResp>> intro(@Query("access_token") String access_token,
			@Body BaseRequestT<BaseReq> baseRequestT);

	/**
	 * 我的账户余额及金币
	 */
	@POST("rest/userInfo/getMyBalance?")
	Call<ResponseT<MyBalanceResp>> getMyBalance(@Query("access_token") String access_token,
			@Body BaseRequestT<BaseReq> baseRequestT);

	/**
	 * 充值、退款记录
	 */
	@POST("rest/userInfo/getPayLogs?")
	Call<ResponseT<PayLogsResp>> getPayLogs(@Query("access_token") String access_token,
			@Body BaseRequestT<PayLogsReq> baseRequestT);

	/**
	 * 金币记录
	 */
	@POST("rest/userInfo/getGoldLogs?")
	Call<ResponseT<GoldLogsResp>> getGoldLogs(@Query("access_token") String access_token,
			@Body BaseRequestT<PayLogsReq> baseRequestT);
}
