/*
 * When run, it only shows the conf_problem state on the fragment's loading step view, so it has no
 * other effect.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.qfd.teaching.view.EnterClassroomView;

class ConfProblemRetryRunnable implements Runnable {

    final TeachingOlineFragment fragment;

    ConfProblemRetryRunnable(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingStepView.showState(EnterClassroomView.EnterState.conf_problem);
    }

}
