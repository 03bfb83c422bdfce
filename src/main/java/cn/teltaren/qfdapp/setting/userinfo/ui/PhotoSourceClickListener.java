/*
 * Handles taps in the photo-source popup, which is always dismissed first. The take-photo button
 * then opens the camera and the pick-photo button opens the image selector with 1. Any other view
 * only closes the popup.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.view.View;

import cn.teltaren.qfdapp.setting.R;

class PhotoSourceClickListener implements View.OnClickListener {
    final SettingPhoneAccountInfoActivity activity;

    PhotoSourceClickListener(SettingPhoneAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.picPopup.dismiss();
        int clickedId = v.getId();
        if (clickedId == R.id.btn_take_photo) {
            this.activity.openCamera();
        } else if (clickedId == R.id.btn_pick_photo) {
            this.activity.openImageSelector(1);
        }
    }
}
