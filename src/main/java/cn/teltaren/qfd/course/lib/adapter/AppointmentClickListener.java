/*
 * Forwards a tap on any row's appointment button to the adapter's contract listener, which is read
 * when the click happens.
 */
package cn.teltaren.qfd.course.lib.adapter;

import android.view.View;

class AppointmentClickListener implements View.OnClickListener {

    final SketchListAdapter adapter;

    AppointmentClickListener(SketchListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.contractView.onAppointmentClick();
    }
}
