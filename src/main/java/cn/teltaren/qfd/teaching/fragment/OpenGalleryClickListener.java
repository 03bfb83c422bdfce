/*
 * Opens MultiImageSelectorActivity for picking from the gallery, with the camera entry off and a
 * limit of one image, under request code 3, then closes the image-choice popup.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.content.Intent;
import android.view.View;

import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;

import java.util.ArrayList;

class OpenGalleryClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    OpenGalleryClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        // A max_select_count of 1 limits the pick to a single image.
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        // Each open gives the fragment a new, empty selection list.
        this.fragment.selectedImagePaths = new ArrayList();
        if(this.fragment.selectedImagePaths != null && this.fragment.selectedImagePaths.size() > 0) {
            intent.putExtra("default_list", this.fragment.selectedImagePaths);
        }

        // CameraState 2 selects gallery mode; the static value must be set before launch, since
        // the camera path sets 0.
        MultiImageSelectorActivity.CameraState = 2;
        this.fragment.startActivityForResult(intent, 3);
        this.fragment.selectImagePopupWindow.dismiss();
    }
}
