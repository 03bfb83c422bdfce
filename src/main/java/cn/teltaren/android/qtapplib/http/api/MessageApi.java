package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.message.MessageListReq;
import cn.teltaren.android.qtapplib.http.api.response.message.MessageListResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 消息Api
 */
public interface MessageApi {

	/**
	 * 获取消息列表
	 */
	@POST("rest/message/getMessageList?")
	Call<ResponseT<MessageListResp>> getMessageList(@Query("access_token") String access_token,
			@Body BaseRequestT<MessageListReq> baseRequestT);
}
