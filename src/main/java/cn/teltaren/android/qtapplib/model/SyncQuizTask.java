/*
 * Uploads a set of quiz answers. The constructor stores the values, and doTask builds a
 * SendQuizReq, wraps it with REQUEST_STYLE and enqueues postTest with the current token, leaving
 * the reply to SyncQuizCallback.
 */
package cn.teltaren.android.qtapplib.model;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.MeettingApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendQuizReq;
import cn.teltaren.android.qtapplib.http.api.response.meetting.UploadChatMuteResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Call;

class SyncQuizTask extends ThreadPoolTask {

    final QuizSyncModel owner;
    final String courseId;
    final int pageId;
    final int testOrder;
    final int testType;
    final String courseImage;
    /**
     * A raw list held by reference, so setAnswer receives the same list object the caller passed
     * in.
     */
    final List answer;
    final Context context;

    SyncQuizTask(QuizSyncModel owner, String name, String courseId, int pageId, int testOrder, int testType, String courseImage, List answer, Context context) {
        // QuizSyncModel passes "syncQuiz2Server" as the name.
        super(name);
        this.owner = owner;
        this.courseId = courseId;
        this.pageId = pageId;
        this.testOrder = testOrder;
        this.testType = testType;
        this.courseImage = courseImage;
        this.answer = answer;
        this.context = context;
    }

    /**
     * The data argument is not used; every request value comes from the fields set at
     * construction.
     */
    @Override
    public void doTask(Object data) {

        SendQuizReq request = new SendQuizReq();
        request.setCourseId(this.courseId);
        request.setPageId(this.pageId);
        request.setTestOrder(this.testOrder);
        request.setTestType(this.testType);
        request.setCourseImage(this.courseImage);
        request.setAnswer(this.answer);
        BaseRequestT req = new BaseRequestT(ProjectConfig.REQUEST_STYLE, request);
        // UserInfoHelper.getToken is called at run time, so a token refreshed while the task
        // waited is the one sent.
        Call<ResponseT<UploadChatMuteResp>> syncQuizCall = BaseApiService.getService().getApiImp(MeettingApi.class).
                postTest(UserInfoHelper.getToken(), req);
        // Returns immediately; SyncQuizCallback later calls owner.notifySuccess or
        // owner.notifyFail.
        syncQuizCall.enqueue(new SyncQuizCallback(this, context));
    }

}
