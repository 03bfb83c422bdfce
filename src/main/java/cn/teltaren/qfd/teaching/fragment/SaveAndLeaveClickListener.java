/*
 * Saves the quiz state and current page when the quiz state is nonzero, then exits the classroom;
 * unlike LeaveClickListener it calls exitClassroom rather than endLesson.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class SaveAndLeaveClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    SaveAndLeaveClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(this.fragment.quizStateManager.getState() != 0) {
            this.fragment.quizStateManager.saveState(this.fragment.context, this.fragment.olineBean.getCurPage());
        }

        this.fragment.exitClassroom();
    }
}
