/*
 * Handles the buttons of the send-image confirmation view for one picture. Receive asks the server
 * to sync the picture URL to the course, and SyncPicUrlCallback finishes the work. Cancel or close
 * sends confirm command "10" without a URL and removes the view at once. Both paths ignore fast
 * double clicks.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import android.view.View;

import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.qfd.teaching.R;

class PictureSyncClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;
    /**
     * Kept here so that SyncPicUrlCallback can read the URL, name and tag from this listener
     * later.
     */
    final String url;
    final String pictureName;
    final String eventTag;

    PictureSyncClickListener(TeachingOneToOneFragment fragment, String url, String pictureName, String eventTag) {
        this.fragment = fragment;
        this.url = url;
        this.pictureName = pictureName;
        this.eventTag = eventTag;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_recieve) {
            if (!BtnClickUtils.isFastDoubleClick2()) {
                // The view is not removed here. SyncPicUrlCallback removes it only on success, so
                // after an error code it stays open.
                CourseApiImpl.getInstance().syncPicUrl(fragment.courseBean.getCourseId(), url, new SyncPicUrlCallback(this, fragment));
            }

        } else if (id == R.id.tv_cancel || id == R.id.tv_close_pop) {
            //取消操作
            if (!BtnClickUtils.isFastDoubleClick2()) {
                AgoraDoodleDelegate.sendConfImageConfirm("10", null, 0, eventTag);
                fragment.rlMain.removeView(fragment.sendImageConfirmView);
            }
        }
    }
}
