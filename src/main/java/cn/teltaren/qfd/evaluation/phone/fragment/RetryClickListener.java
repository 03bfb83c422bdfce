/*
 * Retry handler for the no-network placeholder: a tap re-runs loadDetail, which checks
 * connectivity again before fetching.
 */
package cn.teltaren.qfd.evaluation.phone.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final StudentEvaluationFragment fragment;

    RetryClickListener(StudentEvaluationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadDetail();
    }
}
