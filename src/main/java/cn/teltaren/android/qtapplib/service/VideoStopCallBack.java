/*
 * Stops the owning VideoUploadService once the server accepts the request this callback is
 * attached to; other outcomes are left to BaseCallBack, and the service keeps running.
 */
package cn.teltaren.android.qtapplib.service;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class VideoStopCallBack extends BaseCallBack<ResponseT<BaseResp>> {
    final VideoUploadService service;

    VideoStopCallBack(VideoUploadService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public void onSucceed(ResponseT<BaseResp> result, Retrofit retrofit) {
        service.stopSelf();
    }

}
