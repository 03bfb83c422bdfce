/*
 * Handles the class-time request. On success it reloads coursewares and stores the lesson's start
 * and end times, along with the server time as the fragment's start time. A null response or an
 * error code shows the conference-problem state. An error code also runs the shared error handler
 * and reports an error event.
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

class OneToOnePhoneClasstimeCallback extends BaseCallBackContext<ClasstimeResp, ResponseT<ClasstimeResp>> {

    final TeachingOneToOnePhoneFragment fragment;

    public OneToOnePhoneClasstimeCallback(TeachingOneToOnePhoneFragment fragment, BaseFragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT<ClasstimeResp> response, Retrofit retrofit) {
        // The base class handling always runs first, before this class looks at the response.
        super.onSucceed(response, retrofit);

        if (null == response) {
            fragment.statusView.showState(EnterClassroomView.EnterState.conf_problem);
        } else {
            // The courseware reload is started before the times below are stored.
            fragment.reloadCourseWares();
            fragment.actualStartMillis = response.getBizData().getStartTime();
            fragment.actualEndMillis = response.getBizData().getEndTime();
            // The server's system time becomes startTimeMillis. ClassEndDialogClickListener later
            // measures elapsed class time from this value.
            fragment.startTimeMillis = response.getBizData().getSysTime();
        }

    }

    @Override
    public void onCodeError(String code, String message) {
        super.onCodeError(code, message);
        ApiErrorHandler.handleCodeError();
        fragment.statusView.showState(EnterClassroomView.EnterState.conf_problem);
        ReportHelper.reportErrorEvent(1200004, 0, "同步授课时长失败");
    }

}
