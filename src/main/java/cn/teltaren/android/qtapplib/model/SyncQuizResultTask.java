/*
 * Uploads a quiz result summary. The constructor captures all values, and doTask copies them into
 * a SendQuizResultReq, wraps that in a BaseRequestT and enqueues the postTestResult call with the
 * current user token. The reply reaches the owning QuizSyncModel through SyncQuizResultCallback.
 */
package cn.teltaren.android.qtapplib.model;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.MeettingApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendQuizResultReq;
import cn.teltaren.android.qtapplib.http.api.response.meetting.UploadChatMuteResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Call;

/****
 * 同步提交结果
 * <p/>
 */
class SyncQuizResultTask extends ThreadPoolTask {

    /**
     * The model whose notifySuccess or notifyFail the callback calls.
     */
    final QuizSyncModel owner;
    final String courseId;
    final int pageId;
    final int testOrder;
    final int testType;
    final String courseImage;
    final int answerCount;
    final int answerTotalCount;
    /**
     * Raw lists that hold the caller's references rather than copies, so any changes made to those
     * lists before doTask runs are sent.
     */
    final List answerDetails;// List<QuizResultBean>
    final List answerMemberRank;//List<QuizUserResultBean>
    final int rightCount;
    /**
     * Passed to the callback's base class when the call is enqueued.
     */
    final Context context;

    SyncQuizResultTask(QuizSyncModel owner, String name, String courseId, int pageId, int testOrder
            , int testType, String courseImage, int answerCount, int answerTotalCount, List resultBeans,
                       List answerMemberRank, int rightCount, Context context) {
        // QuizSyncModel supplies the name "syncQuizResult2Server" for ThreadPoolTask.
        super(name);
        this.owner = owner;
        this.courseId = courseId;
        this.pageId = pageId;
        this.testOrder = testOrder;
        this.testType = testType;
        this.courseImage = courseImage;
        this.answerCount = answerCount;
        this.answerTotalCount = answerTotalCount;
        this.answerDetails = resultBeans;
        this.answerMemberRank = answerMemberRank;
        this.rightCount = rightCount;
        this.context = context;
    }

    /**
     * Ignores its data argument; every request value comes from the fields.
     */
    @Override
    public void doTask(Object data) {
        SendQuizResultReq request = new SendQuizResultReq();
        request.setCourseId(this.courseId);
        request.setPageId(this.pageId);
        request.setTestOrder(this.testOrder);
        request.setTestType(this.testType);
        request.setCourseImage(this.courseImage);
        request.setAnswerCount(this.answerCount);
        request.setAnswerTotalCount(this.answerTotalCount);

        request.setAnswerDetails(this.answerDetails);
        request.setAnswerMemberRank(this.answerMemberRank);
        request.setRightCount(this.rightCount);

        // ProjectConfig.REQUEST_STYLE is sent with each request body built here.
        BaseRequestT req = new BaseRequestT(ProjectConfig.REQUEST_STYLE, request);
        // The token is read when the task runs, not when it was queued.
        Call<ResponseT<UploadChatMuteResp>> syncQuizResultCall = BaseApiService.getService().getApiImp(MeettingApi.class).
                postTestResult(UserInfoHelper.getToken(), req);
        // Retrofit's enqueue is asynchronous, so doTask returns before the reply arrives; the
        // callback keeps this task so it can reach owner.
        syncQuizResultCall.enqueue(new SyncQuizResultCallback(this, context));
    }
}
