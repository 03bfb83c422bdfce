/*
 * Click listener that calls initData on the given StudentEvaluationDetailFragment again on every
 * tap of its view.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import android.view.View;

class StudentDetailRetryListener implements View.OnClickListener {
    final StudentEvaluationDetailFragment target;

    StudentDetailRetryListener(StudentEvaluationDetailFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.initData();
    }
}
