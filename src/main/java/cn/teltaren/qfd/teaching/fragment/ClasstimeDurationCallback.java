/*
 * Handles the server's class-time response. On success it copies the lesson start, end and server
 * time into the fragment. Both the success and the error path then compute the elapsed time for
 * the lesson model, send a "data_name_clean" doodle command for the current page and set the
 * model's page index.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClasstimeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ClasstimeDurationCallback extends BaseCallBackContext<ClasstimeResp, ResponseT<ClasstimeResp>> {
    final TeachingOneToOneFragment fragment;

    ClasstimeDurationCallback(TeachingOneToOneFragment fragment, BaseFragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT<ClasstimeResp> t, Retrofit retrofit) {
        super.onSucceed(t, retrofit);
        // A null response skips the time copy and every step after it, so nothing is sent or set.
        if (t != null) {
            fragment.lessonStartTime = t.getBizData().getStartTime();
            fragment.lessonEndTime = t.getBizData().getEndTime();
            fragment.currentServerTime = t.getBizData().getSysTime();
            // The current server time minus the lesson start, e.g. 1,000,500 − 1,000,000 = 500 in
            // whatever unit the response uses; it is negative if the server time is before the
            // start.
            long restTimeBeforeLesson = fragment.currentServerTime - fragment.lessonStartTime;
            fragment.lessonModel.setCourseStartTime(restTimeBeforeLesson);
            AgoraDoodleDelegate.writeDoodleCommand(fragment.olineBean.getCurPage(), "data_name_clean");
            fragment.lessonModel.setPageIndex(fragment.olineBean.getCurPage());
        }
    }

    @Override
    public void onCodeError(String s, String s1) {
        super.onCodeError(s, s1);
        // The error path never refreshes the times, so this uses whatever values the fields
        // already hold.
        long restTimeBeforeLesson = fragment.currentServerTime - fragment.lessonStartTime;
        fragment.lessonModel.setCourseStartTime(restTimeBeforeLesson);
        AgoraDoodleDelegate.writeDoodleCommand(fragment.olineBean.getCurPage(), "data_name_clean");
        fragment.lessonModel.setPageIndex(fragment.olineBean.getCurPage());
    }
}
