/*
 * Turns the server reply to a quiz answer upload into a success or failure signal on the model
 * that owns the task.
 */
package cn.teltaren.android.qtapplib.model;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.meetting.UploadChatMuteResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SyncQuizCallback extends BaseCallBack<ResponseT<UploadChatMuteResp>> {

    final SyncQuizTask task;

    SyncQuizCallback(SyncQuizTask task, Context context) {
        super(context);
        this.task = task;
    }

    @Override
    public void onSucceed(ResponseT<UploadChatMuteResp> uploadChatMuteRespResponseT, Retrofit retrofit) {
        // A null response counts as failure.
        if (uploadChatMuteRespResponseT == null) {
            task.owner.notifyFail();
        } else {
            UploadChatMuteResp resp = uploadChatMuteRespResponseT.getBizData();
            int status = resp.getStatus();
            // Only status 1 is success; 0 and any other value, for example 2, report failure.
            if (status == 0) {
                task.owner.notifyFail();
            } else if (1 == status) {
                task.owner.notifySuccess();
            } else {
                task.owner.notifyFail();
            }
        }

    }

    @Override
    public void onCodeError(String s, String message) {
        // The base class handles the error first, and then the model's listener is told of the
        // failure.
        super.onCodeError(s, message);
        task.owner.notifyFail();
    }

}
