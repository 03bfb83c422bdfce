/*
 * Turns the reply to a course chat-message request into a ChatCallback outcome. When the response
 * carries non-empty content, that text goes to onMessage. A null response, missing biz data, null
 * or empty content, or a request error each end in onFinish instead. Every branch checks the
 * callback for null first, so passing no callback simply drops the result.
 */
package cn.teltaren.android.qtapplib.model.remote;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.meetting.ChatNoticeResp;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ChatNoticeCallBack extends BaseCallBack<ResponseT<ChatNoticeResp>> {

    final CourseRemoteSource owner;

    final Callbacks.ChatCallback callback;

    ChatNoticeCallBack(CourseRemoteSource source, Context context, Callbacks.ChatCallback chatCallback) {
        super(context);
        owner = source;
        callback = chatCallback;
    }

    @Override
    public void onSucceed(ResponseT<ChatNoticeResp> getMeetingMessageNoticeResp, Retrofit retrofit) {
        if (getMeetingMessageNoticeResp == null) {
            if (callback != null) {
                callback.onFinish();
            }

        } else {
            ChatNoticeResp resp2 = getMeetingMessageNoticeResp.getBizData();
            if (resp2 != null) {
                // Null or zero-length content means there are no more messages. For example, ""
                // calls onFinish, while "hi" calls onMessage("hi").
                if (resp2.getContent() == null || resp2.getContent().length() <= 0) {
                    // 无更多数据
                    if (callback != null) {
                        callback.onFinish();
                    }
                } else {
                    if (callback != null) {
                        callback.onMessage(resp2.getContent());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }
    }

    @Override
    public void onCodeError(String s, String errorMsg) {
        // The base error handling runs first; then the caller is told the fetch is over, just as
        // on an empty reply.
        super.onCodeError(s, errorMsg);
        // 请求失败
        if (callback != null) {
            callback.onFinish();
        }
    }

} // end of class ChatNoticeCallBack
