/*
 * Image grid adapter that adds one step after the base adapter deletes a picture: it asks the
 * activity to recheck whether the grid or the add-picture button should show.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import android.content.Context;
import android.widget.GridView;

import cn.teltaren.android.qtapplib.adapter.SelectImgAdapter;
import cn.teltaren.android.qtapplib.bean.ImageBean;

import java.util.List;

class FeedbackImageAdapter extends SelectImgAdapter {
    final SettingPhoneFeedbackActivity activity;

    FeedbackImageAdapter(SettingPhoneFeedbackActivity activity,Context context, List<ImageBean> datas, GridView parent) {
        super(context, datas, parent);
        this.activity = activity;
    }

    @Override
    public void deletePic() {
        super.deletePic();
        // Runs after the base deletion so refreshImageViews sees the list as the base adapter left
        // it.
        activity.refreshImageViews();
    }
}
