/*
 * Receives the server reply to a chat-mute upload started by a ChatMuteManager. On success it
 * reads the status from the biz data, and error codes are handled by the base class. No listener
 * of the owner is called on either path.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.meetting.UploadChatMuteResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class UploadChatMuteCallBack extends BaseCallBack<ResponseT<UploadChatMuteResp>> {
    final ChatMuteManager owner;

    UploadChatMuteCallBack(ChatMuteManager owner, Context ctx) {
        super(ctx);
        this.owner=owner;
    }

    @Override
    public void onSucceed(ResponseT<UploadChatMuteResp> response, Retrofit retrofit) {
        if (response!=null){
            // The status is read only when the response object itself is not null.
            int status=response.getBizData().getStatus();
            if (status==0){
            }   else {

            }
        } else {
            //Server return null

        }
    }

    @Override
    public void onCodeError(String code, String msg) {
        super.onCodeError(code, msg);
        //Nothing to do
    }
}
