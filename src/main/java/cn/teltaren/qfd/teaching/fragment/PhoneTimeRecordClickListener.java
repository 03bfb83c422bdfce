/*
 * Reports the time since the fragment's start to updateStatisticsAndFinish without saving
 * classroom state; a start 90,000 ms ago passes 90000 as the duration.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class PhoneTimeRecordClickListener implements View.OnClickListener {
    final TeachingOneToOnePhoneFragment fragment;

    PhoneTimeRecordClickListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        this.fragment.updateStatisticsAndFinish(this.fragment.startTimeMillis, System.currentTimeMillis(), (int)(now - this.fragment.startTimeMillis));
    }
}
