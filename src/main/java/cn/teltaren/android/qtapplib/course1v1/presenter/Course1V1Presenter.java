/*
 * Drives the one-on-one course screen. Each request method builds a request body, wraps it in a
 * BaseRequestT with the project request style, and enqueues a Retrofit call whose callback holds a
 * back-reference to this presenter. The callbacks report through the package-private view field
 * and tag errors with one of the TYPE constants, so the view learns which of the three requests
 * failed. All calls are asynchronous: results arrive later through the callbacks, never as return
 * values.
 */
package cn.teltaren.android.qtapplib.course1v1.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.contract.course1v1.Course1V1Contract;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AdListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AppointmentReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CommonGradeAndSubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

public class Course1V1Presenter implements Course1V1Contract.Presenter {
    /**
     * Package-private so the callback classes in this package can reach the view.
     */
    Course1V1Contract.View view;
    private Context context;

    /**
     * Passed as the first argument of view.showError to identify which request failed.
     */
    public static final int TYPE_AD = 0;
    public static final int TYPE_APPOINTMENT = 1;
    public static final int TYPE_GRADE_SUBJECT = 2;

    public Course1V1Presenter(Course1V1Contract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadAdList() {
        AdListReq adListReq = new AdListReq();
        adListReq.setType(2);
        BaseRequestT adListReqT = new BaseRequestT(
                ProjectConfig.REQUEST_STYLE,adListReq);

        Call<ResponseT<AdListResp>> adListCall =
                BaseApiService.getService().getApiImp(BaseDataApi.class)
                        .getAdList(adListReqT);
        adListCall.enqueue(new AdListCallBack(this,context));
    }

    @Override
    public void submitAppointment(String studentName, String phone, String gradeId,
                                  String subjectId) {
        AppointmentReq appointmentReq = new AppointmentReq();
        appointmentReq.setGradeId(gradeId);
        appointmentReq.setPhone(phone);
        appointmentReq.setStudentName(studentName);
        appointmentReq.setSubjectId(subjectId);
        BaseRequestT requestT = new BaseRequestT(
                ProjectConfig.REQUEST_STYLE,appointmentReq);
        Call<ResponseT<AppointmentResp>> appointmentCall =
                BaseApiService.getService().getApiImp(Course1V1Api.class).appointment(UserInfoHelper.getToken(),requestT);

        appointmentCall.enqueue(new AppointmentCallBack(this,context));
    }

    @Override
    public void loadGradeSubjects() {
        // The grade/subject request needs no fields, so a plain BaseReq is wrapped like the other
        // bodies.
        BaseReq request = new BaseReq();
        BaseRequestT requestT = new BaseRequestT(
                ProjectConfig.REQUEST_STYLE,request);
        Call<ResponseT<CommonGradeAndSubjectResp>> call =
        BaseApiService.getService().getApiImp(BaseDataApi.class).getCommonGradeAndSubject(requestT);

        call.enqueue(new GradeSubjectCallBack(this,context));
    }
}
