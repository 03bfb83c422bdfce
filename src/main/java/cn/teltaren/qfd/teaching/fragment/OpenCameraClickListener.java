/*
 * Opens MultiImageSelectorActivity in camera mode under request code 4 and closes the image-choice
 * popup. The mode is passed through the activity's static CameraState field, set to 0 before
 * launch.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.content.Intent;
import android.view.View;

import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;

class OpenCameraClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    OpenCameraClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), MultiImageSelectorActivity.class);
        // The static field is shared by every launcher, so it is set right before the start; the
        // gallery path sets 2.
        MultiImageSelectorActivity.CameraState = 0;
        this.fragment.startActivityForResult(intent, 4);
        this.fragment.selectImagePopupWindow.dismiss();
    }
}
