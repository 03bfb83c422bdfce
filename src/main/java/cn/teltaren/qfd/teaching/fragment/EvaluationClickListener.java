/*
 * Handles the buttons of the after-lesson view. The close button adds nothing of its own, while
 * the write-evaluation button opens a teacher evaluation dialog for the fragment's course. Either
 * click then removes the after-lesson view from the main layout.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.qfd.teaching.R;

class EvaluationClickListener implements View.OnClickListener {
    final TeachingOneToOneFragment fragment;

    EvaluationClickListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tvAfterClassWindowClose) {

        } else if (id == R.id.tvWriteEvaluation) {
            // The dialog is obtained from a class-name string, and the same string is reused below
            // as the tag passed to show.
            DialogFragment dialogFragment = FragmentUtil.getDialogFragment("cn.teltaren.qfd.evaluation.pad.fragment.TeacherEvaluationFragment");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDetail", false);
            bundle.putParcelable("courseBean", fragment.courseBean);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragment.getFragmentManager(), "cn.teltaren.qfd.evaluation.pad.fragment.TeacherEvaluationFragment");
        }
        // Runs for every clicked id, including ids other than the two checked above, so the view
        // always closes.
        fragment.rlMain.removeView(fragment.afterLessonView);
    }
}
