package cn.teltaren.qfd.course.lib.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

/**
 * On REFRESH_MY_COURSE_LIST it sets loadState to MODE_REFRESH, so the next loadData skips ads. It
 * starts the reload now if the view is resumed; otherwise it leaves pendingRefresh
 * for onResume. It is registered in onStart and unregistered in onStop.
 */
class CourseListRefreshReceiver extends BroadcastReceiver {
        final CourseListPresenter presenter;

        CourseListRefreshReceiver(CourseListPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BroadCastUtil.REFRESH_MY_COURSE_LIST.equals(action)) {
                presenter.loadState = CourseListPresenter.MODE_REFRESH;
                if (presenter.view.isViewResumed()) {
                    presenter.view.showEmpty();
                } else {
                    presenter.pendingRefresh = true;
                }
            }
        }
    }
