/*
 * Handles the reply to Course1V1Presenter.submitAppointment. It shows the result on the view,
 * broadcasts a course-list refresh, and reports server error codes under TYPE_APPOINTMENT.
 */
package cn.teltaren.android.qtapplib.course1v1.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class AppointmentCallBack extends BaseCallBack<ResponseT<AppointmentResp>> {
    final Course1V1Presenter presenter;

    AppointmentCallBack(Course1V1Presenter presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onSucceed(ResponseT<AppointmentResp> appointmentRespResponseT, Retrofit response) {
        if (appointmentRespResponseT != null) {
            AppointmentResp appointmentResp = appointmentRespResponseT
                    .getBizData();
            // bizData is passed on unchecked, so the view may receive null here.
            presenter.view.showAppointmentResult(appointmentResp);
            // The refresh broadcast is sent only after a non-null reply, never after a code error.
            BroadCastUtil.sendRereshMyCourseListBroadCast();
        }
    }


    @Override
    public void onCodeError(String returnCode, String returnMsg) {
        super.onCodeError(returnCode, returnMsg);
        presenter.view.showError(presenter.TYPE_APPOINTMENT,returnMsg);
    }
}
