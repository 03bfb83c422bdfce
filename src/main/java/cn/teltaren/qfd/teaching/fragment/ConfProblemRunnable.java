/*
 * On each run, the fragment's loading step view is set to the conf_problem state. No other
 * fragment state is touched.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.qfd.teaching.view.EnterClassroomView;

class ConfProblemRunnable implements Runnable {

    final TeachingOlineFragment fragment;

    ConfProblemRunnable(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingStepView.showState(EnterClassroomView.EnterState.conf_problem);
    }

}
