/*
 * Result handler for the appointment reminder request. Success and failure both just close the
 * progress dialog that remindAppointment opened; the detail is not reloaded.
 */
package cn.teltaren.qfd.course.lib.presenter;

import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;

class RemindCallback implements ApiCallBackInterface {

    final SketchDetailPresenter presenter;

    RemindCallback(SketchDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object data) {
        presenter.view.hidenProgessDialog();

    }

    @Override
    public void onFail() {
        presenter.view.hidenProgessDialog();

    }

}
