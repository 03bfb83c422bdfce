/*
 * Receives the sketch detail response for SketchDetailPresenter. It closes the progress dialog,
 * stores the detail on the presenter, shows it and recomputes the appointment button. On an error
 * code it closes the dialog after the base class has handled the error.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class DetailLoadCallback extends BaseCallBackContext<Sketch1V1DetailResp, ResponseT<Sketch1V1DetailResp>> {

    final SketchDetailPresenter presenter;

    DetailLoadCallback(SketchDetailPresenter presenter, Context context, BaseContextInterface bci,
                       Object object) {
        super(context, bci, object);
        this.presenter = presenter;
    }

    @Override
    public void onSucceed(ResponseT<Sketch1V1DetailResp> responseVo, Retrofit retrofit) {
        super.onSucceed(responseVo, retrofit);
        presenter.view.hidenProgessDialog();

        presenter.sketchDetail = responseVo.getBizData();
        if (presenter.sketchDetail.getStatus() == 4
            || presenter.sketchDetail.getStatus() == 3) {
            // For status 3 or 4 the total is set to the past count, so 5 of 12 becomes 5/5. This
            // also fails updateAppointmentButton's count check.
            presenter.sketchDetail.setCourseCount(presenter.sketchDetail.getPastCourseCount());
        }

        presenter.view.showSketchDetail(presenter.sketchDetail);
        // Runs once the detail is stored. The button changes only when the course list is also
        // present, so whichever of the two callbacks finishes second decides.
        presenter.updateAppointmentButton();
    }

    @Override
    public void onCodeError(String code, String message) {
        super.onCodeError(code, message);
        presenter.view.hidenProgessDialog();
    }

}
