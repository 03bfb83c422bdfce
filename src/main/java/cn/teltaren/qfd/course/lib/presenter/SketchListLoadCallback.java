/*
 * Receives the course list response for SketchDetailPresenter. When the business data and its
 * items are present, it stores the list on the presenter, shows it and recomputes the appointment
 * button. Otherwise it shows a parse-failure toast and keeps the previous list. Error codes are
 * left to the base class.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.qfd.course.lib.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SketchListLoadCallback extends BaseCallBackContext<Course1V1ListResp, ResponseT<Course1V1ListResp>> {

    final SketchDetailPresenter presenter;

    SketchListLoadCallback(SketchDetailPresenter presenter, Context context, BaseContextInterface bci,
                           Object object) {
        super(context, bci, object);
        this.presenter = presenter;
    }

    @Override
    public void onSucceed(ResponseT<Course1V1ListResp> responseVo, Retrofit retrofit) {
        super.onSucceed(responseVo, retrofit);

        if ((responseVo.getBizData() != null) && (responseVo.getBizData().getItems() != null)) {
            presenter.courseList = responseVo.getBizData().getItems();
            presenter.view.showCourseList(presenter.courseList);
            // Paired with the same call in DetailLoadCallback; whichever callback finishes second
            // finds both fields set.
            presenter.updateAppointmentButton();
        } else {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCodeError(String code, String message) {
        // No progress dialog is closed here, since only the detail request opens one.
        super.onCodeError(code, message);
    }
}
