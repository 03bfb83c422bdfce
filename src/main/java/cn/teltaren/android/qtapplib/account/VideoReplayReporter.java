/*
 * Reports one video playback to the schedule service. The type, video id, start, end and play time
 * go into a request sent with the user's token, and ReplayCountCallback passes the outcome to the
 * supplied ReplayCallback.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.VideoReplayCountReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

public class VideoReplayReporter {

    /**
     * Returns at once and delivers the result through replayCallback, which may be null. A type of
     * 2 also triggers a course-list refresh broadcast on success.
     */
    public void reportVideoReplay(BaseActivity baseContext, int type,
            String videoId, long playStart, long playEnd, long playTime,
           final ReplayCallback replayCallback) {
        VideoReplayCountReq req = new VideoReplayCountReq();
        req.setType(type);
        req.setVideoId(videoId);
        req.setPlayStart(playStart);
        req.setPlayEnd(playEnd);
        req.setPlayTime(playTime);
        BaseRequestT<VideoReplayCountReq> request = new BaseRequestT<VideoReplayCountReq>(
                ProjectConfig.REQUEST_STYLE, req);

        ScheduleApi scheduleApi = BaseApiService.getService().getApiImp(
                ScheduleApi.class);

        Call<ResponseT<BaseResp>> call = scheduleApi.videoReplayCount(UserInfoHelper.getToken(),
                request);

        call.enqueue(new ReplayCountCallback(this, replayCallback, type));
    }

    /**
     * ReplayCountCallback always passes null to onFail and the whole response to onSuccess.
     */
    public interface ReplayCallback {
        void onSuccess(Object t);

        void onFail(Object data);
    }
}
