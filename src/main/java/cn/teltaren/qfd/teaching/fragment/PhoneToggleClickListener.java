/*
 * On click, hands off to the phone fragment's checkDeviceStatus; the listener holds no state
 * beyond the fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class PhoneToggleClickListener implements View.OnClickListener {
    final TeachingOneToOnePhoneFragment fragment;

    PhoneToggleClickListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.checkDeviceStatus();
    }
}
