/*
 * Requests the details of one topic using the user's token. It enqueues a TopicDetailCallBack,
 * which reports the topic through TopicDetailCallback and then starts the sketch load reported
 * through the SketchCallback.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TopicdetailReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TopicdetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

public class TopicDetailLoader {

    public void loadTopicDetail(Context context, BaseContextInterface contextInterface,
                                String topicId, TopicDetailCallback callback, SketchLoader.SketchCallback sketchCallback) {
        TopicdetailReq req = new TopicdetailReq(topicId);
        BaseRequestT requestT = new BaseRequestT(
                ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<TopicdetailResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getTopicdetail(UserInfoHelper.getToken(), requestT);

        // contextInterface goes in twice: once to the base callback and once to the follow-up
        // sketch load. The call itself is handed over as the base class's object.
        call.enqueue(new TopicDetailCallBack(this, context, contextInterface, call, callback, contextInterface, sketchCallback));
    }


    /**
     * Both methods take an untyped Object; onSuccess receives the reply's TopicdetailResp or null.
     */
    public interface TopicDetailCallback {
        void onSuccess(Object data);

        void onFail(Object error);
    }
}
