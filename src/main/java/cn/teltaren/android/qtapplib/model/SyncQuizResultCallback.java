/*
 * Maps the server reply to a quiz result upload onto the model's listener, using the same status
 * rules as the quiz answer callback.
 */
package cn.teltaren.android.qtapplib.model;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.meetting.UploadChatMuteResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SyncQuizResultCallback extends BaseCallBack<ResponseT<UploadChatMuteResp>> {

    final SyncQuizResultTask task;

    SyncQuizResultCallback(SyncQuizResultTask task, Context context) {
        super(context);
        this.task = task;
    }

    @Override
    public void onSucceed(ResponseT<UploadChatMuteResp> uploadChatMuteRespResponseT, Retrofit retrofit) {
        // A null response is reported as failure.
        if (uploadChatMuteRespResponseT == null) {
            task.owner.notifyFail();
        } else {
            UploadChatMuteResp resp = uploadChatMuteRespResponseT.getBizData();
            int status = resp.getStatus();
            // Status 1 alone means success; 0, -1 or any other code goes to notifyFail.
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
        // Runs the base error handling before signalling failure, so both happen for the same
        // error.
        super.onCodeError(s, message);
        task.owner.notifyFail();
    }

}
