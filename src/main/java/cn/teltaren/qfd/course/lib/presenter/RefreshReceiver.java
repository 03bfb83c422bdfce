/*
 * Listens for the course-detail refresh broadcast. When the view is resumed it reloads the
 * presenter's data at once; otherwise it sets pendingRefresh so onResume reloads later. Other
 * actions are ignored.
 */
package cn.teltaren.qfd.course.lib.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

class RefreshReceiver extends BroadcastReceiver {

    final SketchDetailPresenter presenter;

    RefreshReceiver(SketchDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (BroadCastUtil.REFRESH_MY_COURSE_DETAIL.equals(action)) {
            if (presenter.view.isViewResumed()) {
                presenter.loadData();
            } else {
                // This defers the load until the view resumes, and repeated broadcasts still cause
                // one reload.
                presenter.pendingRefresh = true;
            }
        }
    }

}
