/*
 * Handles the Retrofit response of the course-status request enqueued by
 * SchedulePresenter.loadCourseStatus. It forwards the result or the error to the presenter's
 * callback, tagged with the requestCode given at construction.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseStatusResp;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

 class CourseStatusCallback extends BaseCallBack<cn.thinkjoy.common.protocol.ResponseT<CourseStatusResp>> {
    final SchedulePresenter presenter;
    final int requestCode;

    CourseStatusCallback(SchedulePresenter presenter, Context context, int requestCode) {
        super(context);
        this.presenter = presenter;
        this.requestCode = requestCode;
    }

    @Override
    public void onSucceed(ResponseT<CourseStatusResp> bizData, Retrofit retrofit) {
        CourseStatusResp courseStatusResp = bizData.getBizData();
        // A null body, or a body whose item list is null, is treated as a parse failure. Only a
        // toast is shown, and the presenter callback receives neither onSuccess nor onError.
        if (courseStatusResp == null || courseStatusResp.getItems() == null) {// 获取XML失败
            ToastUtils.toastShort(context, R.string.xml_parser_failed);
        } else {// 获取XML成功
            // 真实业务回调
            presenter.callback.onSuccess(courseStatusResp, requestCode);
        }
    }

    @Override
    public void onCodeError(String codeInfo, String errorMsg) {
        // The base class handles the error first, then the same code and message reach the
        // presenter callback so the caller can match them by requestCode.
        super.onCodeError(codeInfo, errorMsg);
        presenter.callback.onError(codeInfo, errorMsg, requestCode);
    }
}
