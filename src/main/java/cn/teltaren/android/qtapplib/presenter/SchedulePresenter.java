/*
 * Dispatches schedule requests by code to two Retrofit calls on ScheduleApi, each sent with the
 * current user token. Each call is enqueued with a callback that keeps this presenter and the
 * code. LessoningCallback or CourseStatusCallback later report to the inherited callback, so
 * nothing is returned synchronously.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

public class SchedulePresenter extends BasePresenter {

    public SchedulePresenter(PresenterCallback callback, Context context) {
        super(callback, context);
    }

    @Override
    public void request(int requestCode, Object... args) {
        // Code 0 needs no args, and code 1 needs a ready-built CourseIdReq in args[0]. Any other
        // code sends nothing.
        switch (requestCode) {
            case 0:
                loadLessoning(requestCode);
                break;

            case 1:
                loadCourseStatus(requestCode, (CourseIdReq) args[0]);
                break;
        }
    }

    private void loadLessoning(int requestCode) {
        BaseReq baseReq = new BaseReq();
        // Wraps an empty BaseReq with the one-argument BaseRequestT constructor, so unlike the
        // course-status call, no REQUEST_STYLE is passed here.
        BaseRequestT baseRequestT = new BaseRequestT(baseReq);
        BaseApiService.getService().getApiImp(ScheduleApi.class).lessoning(UserInfoHelper.getToken(), baseRequestT)
                .enqueue(new LessoningCallback(this, context, requestCode));
    }

    private void loadCourseStatus(int requestCode, CourseIdReq courseIdReq) {
        BaseRequestT courseIdReqBaseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, courseIdReq);
        BaseApiService.getService().getApiImp(ScheduleApi.class).getMyCourseStatus(UserInfoHelper.getToken(),
                courseIdReqBaseRequestT).enqueue(new CourseStatusCallback(this, context, requestCode));
    }
}
