/*
 * Retry button of the start-lesson failure dialog; it sends lesson action 1 again only while
 * lessonStartTime is still 0, otherwise the click does nothing.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class RetryStartClickListener implements View.OnClickListener {
    final LessonStateCallback parent;

    RetryStartClickListener(LessonStateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.fragment.lessonStartTime == 0) {
            parent.fragment.updateClassStatus(1);
        }
    }
}
