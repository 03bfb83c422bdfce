/*
 * Ends the pull-to-refresh animation on the course list screen for every message this handler
 * receives; the message's what and contents are ignored.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.os.Handler;
import android.os.Message;

class CourseListRefreshHandler extends Handler {

    final TeacherCouseListActivity activity;

    CourseListRefreshHandler(final TeacherCouseListActivity owner) {
        super();
        activity = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        activity.pullListView.onRefreshComplete();
    }
}
