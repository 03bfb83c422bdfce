/*
 * On click, saves the quiz state together with the current page when the quiz state manager
 * reports a nonzero state, then ends the lesson.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class LeaveClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    LeaveClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // State 0 skips the save; any other state stores the current page through the fragment's
        // context.
        if(this.fragment.quizStateManager.getState() != 0) {
            this.fragment.quizStateManager.saveState(this.fragment.context, this.fragment.olineBean.getCurPage());
        }

        this.fragment.endLesson();
    }
}
