/*
 * Turns the play-info reply for one course into a CourseReplyInfoList holding the course id and
 * course-data url, and delivers it through onReplyList. Missing biz data, a null data url or a
 * request error each lead to onCancel. As a result, onReplyList only receives lists whose url is
 * not null.
 */
package cn.teltaren.android.qtapplib.model.remote;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.schedule.GetPlayInfoResp;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class PlayInfoCallBack extends BaseCallBack<ResponseT<GetPlayInfoResp>> {

    final CourseRemoteSource owner;
    final Callbacks.CourseReplyCallback callback;
    /**
     * Copied into the result list; only the data url is taken from the reply.
     */
    final String courseId;

    PlayInfoCallBack(CourseRemoteSource source, Context context, Callbacks.CourseReplyCallback replyCallback, String id) {
        super(context);
        owner = source;
        callback = replyCallback;
        courseId = id;
    }

    @Override
    public void onSucceed(ResponseT<GetPlayInfoResp> getPlayInfo, Retrofit retrofit) {
        GetPlayInfoResp resp = getPlayInfo.getBizData();
        if (resp == null) {
            // 接口返回异常
            callback.onCancel();
        } else {
            // Only null is rejected here; an empty url string still reaches onReplyList.
            if (resp.getCourseDataUrl() == null) {
                // 资料包地址为空
                callback.onCancel();
            } else {
                CourseReplyInfoList list = new CourseReplyInfoList();
                list.setCourseId(courseId);
                list.setCourseDataUrl(resp.getCourseDataUrl());
                callback.onReplyList(list);
            }
        }
    }

    @Override
    public void onCodeError(String s, String errorMsg) {
        super.onCodeError(s, errorMsg);
        // 请求失败
        callback.onCancel();
    }

} // end of class PlayInfoCallBack
