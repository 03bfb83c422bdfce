/*
 * Handles the ClasstimeResp reply for TeachingOlineFragment. On success it selects the first
 * courseware and copies the lesson start, end and system times into the fragment. A null response
 * or an error code instead puts the loading view into its conf_problem state.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClasstimeResp;
import cn.teltaren.android.qtapplib.model.ApiErrorHandler;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.teaching.view.EnterClassroomView;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ClasstimeCallback extends BaseCallBackContext<ClasstimeResp, ResponseT<ClasstimeResp>> {
    final TeachingOlineFragment fragment;

    ClasstimeCallback(TeachingOlineFragment fragment, BaseFragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT<ClasstimeResp> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        // A null body counts as failure, so the fragment gets no times and the loading view shows
        // the error state.
        if (response == null) {
            fragment.loadingStepView.showState(EnterClassroomView.EnterState.conf_problem);
        } else {
            fragment.selectFirstCourseware();
            fragment.lessonStartTime = response.getBizData().getStartTime();
            fragment.lessonEndTime = response.getBizData().getEndTime();
            fragment.joinTime = response.getBizData().getSysTime();
        }

    }

    @Override
    public void onCodeError(String code, String msg) {
        super.onCodeError(code, msg);
        // Generic API error handling runs before the loading view switches to conf_problem.
        ApiErrorHandler.handleCodeError();
        fragment.loadingStepView.showState(EnterClassroomView.EnterState.conf_problem);
    }
}
