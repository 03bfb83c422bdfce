/*
 * Marks the teacher home page as needing a refresh when the course-introduction refresh broadcast
 * arrives. It only sets needsRefresh and does no loading itself; intents with any other action, or
 * none, are ignored.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

class IntroRefreshReceiver extends BroadcastReceiver {

    final TeacherHomePageActivity activity;

    IntroRefreshReceiver(final TeacherHomePageActivity owner) {
        super();
        activity = owner;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW.equals(action)) {
            activity.needsRefresh = true;
        }
    }
}
