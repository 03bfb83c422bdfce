/*
 * Handles taps on the feedback image grid. The final cell works as the add button and opens the
 * gallery selector, asking only for the slots left of four. Any other cell opens a preview of all
 * selected images, starting at the one tapped.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.ui.imgbrowser.ImagePreviewActivity;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final SettingPhoneFeedbackActivity activity;

    GridItemClickListener(SettingPhoneFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //add button
        if(parent.getCount() == 1 || position + 1 == parent.getCount()) {
            if(activity.selectedImages.size()>=4){
                Toast.makeText(activity, "上传图片张数不能超过4张", Toast.LENGTH_SHORT).show();
            }else{
                KeyboardUtil.closeKeyboard(activity);
                // Requests only the free slots. With one image already selected, the limit is 3.
                activity.openImageSelector(4-activity.selectedImages.size());
            }
        } else {
            String[] imageUrls=new String[activity.selectedImages.size()];
            int i=0;
            for(ImageBean imageBean : activity.selectedImages){
                imageUrls[i]=imageBean.getLocalPath();
                i++;
            }
            Bundle bundle=new Bundle();
            Intent intent = new Intent(activity, ImagePreviewActivity.class);
            // The position indexes the path array directly, because the array is filled in list
            // order.
            intent.putExtra("image_index", position);
            intent.putExtra("image_urls", imageUrls);
            activity.startActivity(intent);
        }
    }
}
