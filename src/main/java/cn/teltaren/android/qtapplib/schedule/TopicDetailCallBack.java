/*
 * Handles the topic-detail reply. It hands the topic data to the TopicDetailCallback, then starts
 * a SketchLoader request for the topic's courses, whose merged details are reported through the
 * separate SketchCallback. Courses are first reset to a placeholder state, so the first callback
 * sees them before the merge fills them in.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TopicdetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class TopicDetailCallBack extends BaseCallBackContext<TopicdetailResp, ResponseT<TopicdetailResp>> {

    final TopicDetailLoader loader;
    final TopicDetailLoader.TopicDetailCallback callback;
    /**
     * Kept apart from the interface given to the base class, although TopicDetailLoader passes the
     * same object for both.
     */
    final BaseContextInterface contextInterface;
    final SketchLoader.SketchCallback courseCallback;

    TopicDetailCallBack(TopicDetailLoader presenter, Context context,
                        BaseContextInterface contextInterface, Object object, TopicDetailLoader.TopicDetailCallback callback,
                        BaseContextInterface baseContextInterface, SketchLoader.SketchCallback sketchCallback) {
        super(context, contextInterface, object);
        this.loader = presenter;
        this.callback = callback;
        this.contextInterface = baseContextInterface;
        this.courseCallback = sketchCallback;
    }

    @Override
    public void onSucceed(ResponseT<TopicdetailResp> response, Retrofit response1) {
        super.onSucceed(response, response1);

        // With no callback, nothing is reported and no sketch load is started.
        if (this.callback == null) {
            return;
        }

        if (response == null) {
            callback.onSuccess(null);
        } else if (response.getBizData() == null) {
            callback.onSuccess(null);
        } else {

            if (response.getBizData().getCourses() != null && response.getBizData().getCourses().size() > 0) {
                for (SketchBean sketchBean : response.getBizData().getCourses()) {
                    // Teachers are cleared and status is set to -1 until the sketch reply fills
                    // them in. The same objects are merged later, so the data already given to the
                    // first callback changes in place.
                    sketchBean.setTeachers(null);
                    sketchBean.setStatus(-1);
                }
            }
            callback.onSuccess(response.getBizData());

            TopicdetailResp bizData = response.getBizData();

            SketchLoader sketchLoader = new SketchLoader();
            sketchLoader.loadSketches(this.context, contextInterface, bizData.getCourses(), courseCallback);
        }
    }

    @Override
    public void onCodeError(String returnCode, String returnMsg) {
        super.onCodeError(returnCode, returnMsg);
        if (this.callback == null) {
            return;
        }
        // No error details are passed on; the callback only learns that the request failed.
        callback.onFail(null);
    }

}
