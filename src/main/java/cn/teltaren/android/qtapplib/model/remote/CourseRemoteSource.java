/*
 * Builds course-related network requests and sends them asynchronously through Retrofit. Each
 * reply goes to a package-level callback class that translates it into the caller's Callbacks
 * interface. Every request wraps its request bean in BaseRequestT with ProjectConfig.REQUEST_STYLE
 * and sends the token from UserInfoHelper. Sending a chat message takes an extra hop:
 * sendNoticeAsync posts a SendNoticeTask to the thread pool, whose doTask calls
 * sendMeetingNotice2, which then enqueues the call. The chat requests read the current user's role
 * and uid from UserInfoHelper.getUserInfo at the moment they run.
 */
package cn.teltaren.android.qtapplib.model.remote;

import android.content.Context;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.DownloadVideoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.MeettingApi;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.meetting.ChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.response.meetting.ChatNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.meetting.SendChatNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.GetPlayInfoResp;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

/*
处理与课程相关的所有网络请求
 */
public class CourseRemoteSource implements Callbacks {

    /**
     * 获取课程的聊天消息
     * @param context
     * @param course_id
     * @param callback
     */
    public void requestMeetingNotice(Context context, String course_id, ChatCallback callback) {
        ChatNoticeReq notice = new ChatNoticeReq();
        notice.setCourseId(course_id);
        // Role and uid are taken at call time and are not cached by this class.
        notice.setRole(UserInfoHelper.getUserInfo().getRole());
        notice.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT<ChatNoticeReq> req = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, notice);
        MeettingApi api = BaseApiService.getService().getApiImp(MeettingApi.class);
        Call<ResponseT<ChatNoticeResp>> call = api.getMeetingNotice(UserInfoHelper.getToken(), req);
        // enqueue returns immediately. The reply arrives later in ChatNoticeCallBack, which calls
        // onMessage or onFinish on the given callback.
        call.enqueue(new ChatNoticeCallBack(this, context, callback));
    }

    /**
     * 发送消息内容，异步执行
     * @param context
     * @param content 聊天内容
     * @param course_id 课程id
     * @param callback
     */
    public void sendNoticeAsync(final Context context, final String content, final String course_id, SimpleCallback callback) {
        // Nothing is built here. The task captures content, course id and callback now, and the
        // pool later runs sendMeetingNotice2 with them on its worker.
        ThreadPoolManager.postLongTask(new SendNoticeTask(this, "sendNotice", context, content, course_id, callback));
    }

    /**
     * 从线程池中取出的任务会执行这个方法
     * @param context
     * @param content
     * @param course_id
     * @param callback
     */
    final void sendMeetingNotice2(Context context, String content, String course_id, SimpleCallback callback) {
        // Reached through SendNoticeTask.doTask, which is why it is package-visible. The content
        // is also passed to SendChatNoticeCallBack so that it can be handed back through onError
        // when the reply has status 1.
        SendChatNoticeReq notice = new SendChatNoticeReq();
        notice.setCourseId(course_id);
        notice.setRole(UserInfoHelper.getUserInfo().getRole());
        notice.setUid(UserInfoHelper.getUserInfo().getUid());
        notice.setContent(content);
        BaseRequestT<SendChatNoticeReq> req = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, notice);
        MeettingApi api = BaseApiService.getService().getApiImp(MeettingApi.class);
        Call<ResponseT<SendChatNoticeResp>> call = api.sendMeetingNotice(UserInfoHelper.getToken(), req);
        call.enqueue(new SendChatNoticeCallBack(this, context, callback, content));
    }

    /**
     * 使用CourseReplyInfoList来保存回放资料的地址
     * @param context
     * @param course_id
     * @param callback
     */
    public void requestPlayInfo(Context context, String course_id, CourseReplyCallback callback) {
        // An empty course id or a missing callback returns without sending anything and without
        // calling back, so the caller receives no onCancel in this case.
        if (TextUtils.isEmpty(course_id) || callback == null) {
            return;
        }

        CourseIdReq getPlayInfo = new CourseIdReq();
        getPlayInfo.setCourseId(course_id);
        BaseRequestT<CourseIdReq> req = new BaseRequestT<CourseIdReq>(ProjectConfig.REQUEST_STYLE, getPlayInfo);
        ScheduleApi api = BaseApiService.getService().getApiImp(ScheduleApi.class);
        Call<ResponseT<GetPlayInfoResp>> call = api.getPlayInfo(UserInfoHelper.getToken(), req);
        // The course id is passed along so that PlayInfoCallBack can put it into the
        // CourseReplyInfoList it builds.
        call.enqueue(new PlayInfoCallBack(this, context, callback, course_id));
    }

    /**
     * No argument check is made here, unlike requestPlayInfo. DownloadVideoCallBack fills the
     * given bean with subject and cover data from the reply before passing it to onFileReady.
     */
    public void requestDownloadVideo(Context context, String course_id, DownloadFileInfoBean bean, DownloadCallback callback) {
        CourseIdReq req = new CourseIdReq();
        req.setCourseId(course_id);
        BaseRequestT<CourseIdReq> requestT = new BaseRequestT<CourseIdReq>(ProjectConfig.REQUEST_STYLE, req);
        ScheduleApi api = BaseApiService.getService().getApiImp(ScheduleApi.class);
        Call<ResponseT<DownloadVideoBean>> call = api.downloadVideo(UserInfoHelper.getToken(), requestT);
        call.enqueue(new DownloadVideoCallBack(this, context, callback, bean));
    }

}
