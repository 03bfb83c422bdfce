package cn.teltaren.android.qtapplib.model.remote;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.meetting.SendChatNoticeResp;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SendChatNoticeCallBack extends BaseCallBack<ResponseT<SendChatNoticeResp>> {

    final CourseRemoteSource owner;
    final Callbacks.SimpleCallback callback;
    final String content;

    SendChatNoticeCallBack(CourseRemoteSource source, Context context, Callbacks.SimpleCallback simpleCallback, String text) {
        super(context);
        owner = source;
        callback = simpleCallback;
        content = text;
    }

    @Override
    public void onSucceed(ResponseT<SendChatNoticeResp> sendMeetingNotice, Retrofit retrofit) {
        // A null response counts as finished, not as an error, so the caller gets no content back.
        if (sendMeetingNotice == null) {
            if (callback != null) {
                callback.onCancel2();
            }
            return;
        }
        SendChatNoticeResp resp = sendMeetingNotice.getBizData();
        // Status 0 and any status other than 1 both report onCancel2. Only status 1 returns the
        // original content through onError.
        if (resp == null || resp.getStatus() == 0) {
            if (callback != null) {
                callback.onCancel2();
            }
        } else if (1 == resp.getStatus()) {
            // 状态1时把发送的内容交回调用方
            if (callback != null) {
                callback.onError(content);
            }
        } else {
            if (callback != null) {
                callback.onCancel2();
            }
        }
    }

    @Override
    public void onCodeError(String s, String errorMsg) {
        // A request error also reports onCancel2, so the content is handed back only for status 1.
        super.onCodeError(s, errorMsg);
        // 发送消息失败
        if (callback != null) {
            callback.onCancel2();
        }
    }

} // end of class SendChatNoticeCallBack
