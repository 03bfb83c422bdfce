/*
 * Switches the fragment's loading step view to the conf_problem state when run. It reads and
 * changes nothing else.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.qfd.teaching.view.EnterClassroomView;

class ConfProblemDelayRunnable implements Runnable {

    final TeachingOlineFragment fragment;

    ConfProblemDelayRunnable(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingStepView.showState(EnterClassroomView.EnterState.conf_problem);
    }

}
