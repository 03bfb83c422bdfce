/*
 * Listener paired with the start label of the countdown handler's start-lesson prompt; clicking it
 * calls startLesson on the handler's fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class StartLessonClickListener implements View.OnClickListener {
    final OneToOneLessonCountdownHandler handler;

    StartLessonClickListener(OneToOneLessonCountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        this.handler.fragment.startLesson();
    }
}
