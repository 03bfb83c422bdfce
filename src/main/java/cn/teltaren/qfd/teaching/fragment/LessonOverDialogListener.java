/*
 * Confirm-side listener of the lesson-over dialog built by LessonOverHandler; clicking it ends the
 * lesson on the handler's fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class LessonOverDialogListener implements View.OnClickListener {
    final LessonOverHandler handler;

    LessonOverDialogListener(LessonOverHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        this.handler.fragment.endLesson();
    }
}
