/*
 * Listens for the student course-list refresh broadcast and marks every home-page subject tab for
 * refresh, so the next fragment created for each tab is told to reload.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

class RefreshReceiver extends BroadcastReceiver {

    final HomePagePresenter presenter;

    RefreshReceiver(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BroadCastUtil.REFRESH_STU_COURSE_LIST.equals(action)) {
            presenter.markAllSubjectsRefresh();
        }
    }
}
