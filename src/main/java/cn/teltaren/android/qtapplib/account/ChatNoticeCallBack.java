/*
 * Handles the server reply to a chat-notice request for a ChatMuteManager and reports to the
 * owner's chatMsgListener. Notice text of one or more characters is passed to onMessage. A null
 * response, null biz data, null or empty text and an error code each end with onFinish instead.
 * The listener is read from the owner when the callback runs, so it can be set or cleared after
 * the request starts; if it is null, every path does nothing.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.meetting.ChatNoticeResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ChatNoticeCallBack extends BaseCallBack<ResponseT<ChatNoticeResp>> {
    final ChatMuteManager owner;

    ChatNoticeCallBack(ChatMuteManager owner, Context ctx) {
        super(ctx);
        this.owner=owner;
    }

    @Override
    public void onSucceed(ResponseT<ChatNoticeResp> response, Retrofit retrofit) {
        if (response==null){
            if (owner.chatMsgListener!=null) {
                owner.chatMsgListener.onFinish();
            }
        } else {
            ChatNoticeResp resp = response.getBizData();
            if (resp!=null) {
                // A content of "" has length 0 and goes to onFinish just like null content, so the
                // listener never receives empty text.
                if (resp.getContent() != null && resp.getContent().length() > 0) {
                    if (owner.chatMsgListener!=null){
                        owner.chatMsgListener.onMessage(resp.getContent());
                    }
                } else {
                    if (owner.chatMsgListener!=null) {
                        owner.chatMsgListener.onFinish();
                    }
                }
            }   else if (owner.chatMsgListener!=null) {
                owner.chatMsgListener.onFinish();
            }
        }
    }

    @Override
    public void onCodeError(String code, String msg) {
        // The base class handles the error first; onFinish then tells the listener the request has
        // ended even though it failed.
        super.onCodeError(code, msg);
        if (owner.chatMsgListener!=null) {
            owner.chatMsgListener.onFinish();
        }
    }
}
