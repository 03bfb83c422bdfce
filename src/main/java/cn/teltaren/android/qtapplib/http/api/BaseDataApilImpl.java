/*
 * Fetches the current user's level over the network and stores it locally. getLevel wraps an empty
 * BaseReq in a BaseRequestT tagged with ProjectConfig.REQUEST_STYLE, sends it through
 * UserInfoApi.getLevel with the token from UserInfoHelper, and enqueues the call with a
 * BaseCallBackContext tied to the given context and ci.
 */
package cn.teltaren.android.qtapplib.http.api;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

public class BaseDataApilImpl {
	public static void getLevel(final Context context, BaseContextInterface ci,
                                final ApiCallBackInterface acbi) {
		BaseRequestT<BaseReq> baseRequestT = new BaseRequestT<BaseReq>(
				ProjectConfig.REQUEST_STYLE, new BaseReq());
		Call<ResponseT<LevelResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getLevel(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<LevelResp, ResponseT<LevelResp>>(context, ci, call) {
			
			@Override
			public void onSucceed(ResponseT<LevelResp> response, Retrofit retrofit) {
				super.onSucceed(response, retrofit);
				
				// An empty business payload counts as a failure. A parse-failed toast is shown and
				// acbi, if given, gets onFail, and the stored user info is left untouched.
				if(response.getBizData()==null){
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
					if(acbi != null){
						acbi.onFail();
					}
					return;
				}
				// The level is copied onto the current UserInfoBean and saved through
				// AppPreferences before acbi is told, so a listener that reads user info already
				// sees the new level. Here acbi receives the whole LevelResp.
				UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
				userInfoBean.setLevel(response.getBizData().getLevel());
				AppPreferences.getInstance()
						.setUserInfoOnce(userInfoBean);
				
				
				if(acbi != null){
					acbi.onSuccess(response.getBizData());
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
}
