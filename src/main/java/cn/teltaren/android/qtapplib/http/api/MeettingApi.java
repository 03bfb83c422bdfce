package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.meetting.ChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendQuizReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendQuizResultReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.UploadChatMuteReq;
import cn.teltaren.android.qtapplib.http.api.response.meetting.ChatNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.meetting.SendChatNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.meetting.UploadChatMuteResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 课堂公告/禁言Api
 */
public interface MeettingApi {

	/**
	 * 获取课堂公告
	 */
	@POST("rest/meetting/getMeetingNotice?")
	Call<ResponseT<ChatNoticeResp>> getMeetingNotice(@Query("access_token") String access_token,
			@Body BaseRequestT<ChatNoticeReq> baseRequestT);

	/**
	 * 发布课堂公告
	 */
	@POST("rest/meetting/sendMeetingNotice?")
	Call<ResponseT<SendChatNoticeResp>> sendMeetingNotice(@Query("access_token") String access_token,
			@Body BaseRequestT<SendChatNoticeReq> baseRequestT);

	/**
	 * 设置禁言
	 */
	@POST("rest/meetting/disableSendMsg?")
	Call<ResponseT<UploadChatMuteResp>> disableSendMsg(@Query("access_token") String access_token,
			@Body BaseRequestT<UploadChatMuteReq> baseRequestT);

	/**
	 * 同步随堂测验
	 */
	@POST("rest/meetting/postTest?")
	Call<ResponseT<UploadChatMuteResp>> postTest(@Query("access_token") String access_token,
			@Body BaseRequestT<SendQuizReq> baseRequestT);

	/**
	 * 同步随堂测验结果
	 */
	@POST("rest/meetting/postTestResult?")
	Call<ResponseT<UploadChatMuteResp>> postTestResult(@Query("access_token") String access_token,
			@Body BaseRequestT<SendQuizResultReq> baseRequestT);
}
