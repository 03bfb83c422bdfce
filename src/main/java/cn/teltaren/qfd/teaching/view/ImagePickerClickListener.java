/*
 * Handles a click on one image-source item built by ImagePickerMenu. The item's tag index decides
 * which image selector request, if any, is started. Then the menu is hidden and the owner's
 * listener gets the index.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Intent;
import android.view.View;

import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;

import java.util.ArrayList;

/**
 * Handle the click event of image picker menu items.
 */
class ImagePickerClickListener implements View.OnClickListener {
    final ImagePickerMenu owner;

    ImagePickerClickListener(ImagePickerMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag is the item position set in ImagePickerMenu.showImageSourceMenu.
        int selectedIndex = (Integer) v.getTag();

        if (selectedIndex == 0) {
            Intent intent = new Intent(owner.context, MultiImageSelectorActivity.class);
            // The static CameraState is set before the activity starts, so the selector reads the
            // mode for this request. Index 0 uses state 0 and result code 4.
            MultiImageSelectorActivity.CameraState = 0;
            owner.fragment.startActivityForResult(intent, 4);
        } else if (selectedIndex == 1) {
            Intent intent = new Intent(owner.context, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", false);
            // 最大图片选择数量
            intent.putExtra("max_select_count", 1);
            // 设置模式
            intent.putExtra("select_count_mode", 0);
            // 默认选择
            owner.selectedImages = new ArrayList<String>();
            if (owner.selectedImages != null && owner.selectedImages.size() > 0) {
                intent.putExtra("default_list", owner.selectedImages);
            }
            // The album path uses state 2 and result code 3. Index 2, the extra item shown to some
            // roles, starts no activity and is only passed to the listener below.
            MultiImageSelectorActivity.CameraState = 2;
            owner.fragment.startActivityForResult(intent, 3);
        }

        // Both the item list and its anchor view are hidden for every index, including 2.
        owner.layout.setVisibility(View.GONE);
        owner.container.setVisibility(View.GONE);

        if (owner.getImageSourceListener() != null) {
            owner.getImageSourceListener().onImageSourceSelected(selectedIndex);
        }
    }
}
