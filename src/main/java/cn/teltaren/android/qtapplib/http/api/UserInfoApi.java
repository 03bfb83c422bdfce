package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoAnonymousReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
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
}
