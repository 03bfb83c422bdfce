/*
 * Listener paired with the delay label of the start-lesson prompt raised by
 * OneToOneLessonCountdownHandler; clicking it reschedules the lesson start on the handler's
 * fragment instead of starting now.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class DelayLessonClickListener implements View.OnClickListener {
    final OneToOneLessonCountdownHandler handler;

    DelayLessonClickListener(OneToOneLessonCountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        // postpone the lesson start by 179 seconds
        this.handler.fragment.scheduleLessonStart(179000L);
    }
}
