/*
 * The listener given to the appointment confirmation dialog; on click it has the detail presenter
 * send the reminder request.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.view.View;

class AppointmentConfirmListener implements View.OnClickListener {

    final SketchDetailPresenter presenter;

    AppointmentConfirmListener(SketchDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.remindAppointment();

    }

}
