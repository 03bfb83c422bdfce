/*
 * Handles the class-time query. A null response or an error code puts the status banner into the
 * conference-problem state. The error path also runs the shared API error handler and reports
 * error event 1200004. On success it reloads the coursewares and stores the lesson start, end and
 * server time on the fragment, where ClasstimeDurationCallback and RetryStartClickListener read
 * them.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClasstimeResp;
import cn.teltaren.android.qtapplib.model.ApiErrorHandler;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.teaching.view.EnterClassroomView;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class OneToOneClasstimeCallback extends BaseCallBackContext<ClasstimeResp, ResponseT<ClasstimeResp>> {
    final TeachingOneToOneFragment fragment;

    OneToOneClasstimeCallback(TeachingOneToOneFragment fragment, BaseFragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT<ClasstimeResp> t, Retrofit retrofit) {
        super.onSucceed(t, retrofit);
        if (t == null) {
            fragment.statusBanner.showState(EnterClassroomView.EnterState.conf_problem);
        } else {
            // The courseware reload is started before the times are copied from the response.
            fragment.reloadCoursewares();
            fragment.lessonStartTime = t.getBizData().getStartTime();
            fragment.lessonEndTime = t.getBizData().getEndTime();
            fragment.currentServerTime = t.getBizData().getSysTime();
        }
    }

    @Override
    public void onCodeError(String s, String s1) {
        super.onCodeError(s, s1);
        ApiErrorHandler.handleError();
        fragment.statusBanner.showState(EnterClassroomView.EnterState.conf_problem);
        // Error code 1200004 marks this class-time sync failure; OneToOneCoursewaresCallback
        // reports 1200003 for its own failure.
        ReportHelper.reportErrorEvent(1200004, 0, "同步授课时长失败");
    }
}
