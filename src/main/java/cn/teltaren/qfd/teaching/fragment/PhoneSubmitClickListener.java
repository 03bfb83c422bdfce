/*
 * Saves the classroom state with the current page when that state is nonzero, then passes the
 * start time, the current time and the elapsed milliseconds to updateStatisticsAndFinish.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class PhoneSubmitClickListener implements View.OnClickListener {
    final TeachingOneToOnePhoneFragment fragment;

    PhoneSubmitClickListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(this.fragment.classroomManager.getState() != 0) {
            this.fragment.classroomManager.saveState(this.fragment.activity, this.fragment.onlineState.getCurPage());
        }

        long now = System.currentTimeMillis();
        // The int cast holds elapsed time only up to about 24.8 days (2^31 ms).
        this.fragment.updateStatisticsAndFinish(this.fragment.startTimeMillis, System.currentTimeMillis(), (int)(now - this.fragment.startTimeMillis));
    }
}
