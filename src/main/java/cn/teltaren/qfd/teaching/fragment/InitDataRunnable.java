/*
 * Moves the enter-classroom status view to progress 50 and connect step two, then starts the
 * fragment's data initialisation. The status update comes first, so the view shows step two while
 * initData runs.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.qfd.teaching.view.EnterClassroomView;

class InitDataRunnable implements Runnable{
    final TeachingOneToManyPhoneFragment fragment;

    InitDataRunnable(TeachingOneToManyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.statusView.setTargetProgress(50);
        this.fragment.statusView.showConnectStep(EnterClassroomView.ConnectStep.two);
        this.fragment.initData();
    }
}
