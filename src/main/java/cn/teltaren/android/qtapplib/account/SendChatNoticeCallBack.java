/*
 * Handles the reply after a chat notice is sent for a ChatMuteManager and reports to the owner's
 * muteStatusListener. A status of 1 hands the sent notice text back through onError. Status 0, any
 * other status, a null response, null biz data and an error code all call onCancel2. When the
 * listener is null, each path does nothing.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.meetting.SendChatNoticeResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SendChatNoticeCallBack extends BaseCallBack<ResponseT<SendChatNoticeResp>> {
    /**
     * The text that was sent, kept so it can be given to the listener when the server answers with
     * status 1.
     */
    final String noticeText;
    final ChatMuteManager owner;

    SendChatNoticeCallBack(ChatMuteManager owner, Context ctx, String msg) {
        super(ctx);
        this.owner=owner;
        noticeText=msg;
    }

    @Override
    public void onSucceed(ResponseT<SendChatNoticeResp> response, Retrofit retrofit) {
        if (response==null || response.getBizData()==null){
            if (owner.muteStatusListener!=null){
                owner.muteStatusListener.onCancel2();
            }
            return;
        }
        SendChatNoticeResp resp=response.getBizData();
        // Status 0 and any value other than 1 take the same path; only 1 is treated differently.
        if (resp.getStatus()==0){
            if (owner.muteStatusListener!=null){
                owner.muteStatusListener.onCancel2();
            }
        }   else if (1==resp.getStatus()){
            if (owner.muteStatusListener!=null){
                owner.muteStatusListener.onError(noticeText);
            }
        } else {
            if (owner.muteStatusListener!=null){
                owner.muteStatusListener.onCancel2();
            }
        }
    }

    @Override
    public void onCodeError(String code, String msg) {
        super.onCodeError(code, msg);
        if (owner.muteStatusListener!=null){
            owner.muteStatusListener.onCancel2();
        }
    }
}
