/*
 * Handles the photo source popup. It closes the popup first, then starts the camera or opens the
 * gallery selector limited to the slots left of four.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import android.view.View;

import cn.teltaren.qfdapp.setting.R;

/**
 * Onclick listener for popup picture pick window in phone version.
 */
class PickPhotoClickListener implements View.OnClickListener {
    final SettingPhoneFeedbackActivity activity;

    PickPhotoClickListener(SettingPhoneFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the id check, so any tap closes the popup, even from an unmatched view.
        activity.picPopup.dismiss();
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            activity.openCamera();
        } else if (id == R.id.btn_pick_photo) {
            activity.openImageSelector(4-activity.selectedImages.size());
        }
    }
}
