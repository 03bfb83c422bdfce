package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.upDownload.UploadVideoInfoReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.thinkjoy.common.protocol.ResponseT;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.http.Url;

/**
 * 文件上传/下载Api
 */
public interface UpDownLoadApi {

	/**
	 * 上传文件
	 */
	@Multipart
	@POST("upload")
	Call<ResponseT<UploadFileResp>> uploadVideo(@PartMap Map<String, RequestBody> params);

	/**
	 * 带上传凭证上传文件
	 */
	@Multipart
	@POST("upload")
	Call<ResponseT<UploadFileResp>> uploadVideo2(@Query("token") String token,
			@PartMap Map<String, RequestBody> params);

	/**
	 * 下载文件
	 */
	@GET
	Call<ResponseBody> downloadFile(@Url String fileUrl);

	/**
	 * 上报课程录像的上传状态
	 */
	@POST("rest/schedule/uploadVideoInfo?")
	Call<ResponseT<BaseResp>> uploadVideoInfo(@Query("access_token") String access_token,
			@Body BaseRequestT<UploadVideoInfoReq> baseReqRequestT);
}
