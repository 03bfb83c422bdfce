/*
 * Resumes the classroom session in a fixed order. It starts the session flow, the preview and a
 * sidebar refresh, then uploads any image picked in the meantime. After that it joins the room and
 * refreshes quiz state, and finally puts the loading view at full progress on connect step four.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.qfd.teaching.view.EnterClassroomView;

class ResumeLessonRunnable implements Runnable {

    final TeachingOlineFragment fragment;

    ResumeLessonRunnable(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 初始化涂鸦板
        fragment.startSessionFlow();
        fragment.classroomController.startPreview();
        fragment.sidebarController.refresh();

        // 上课过程中用户选择了图片，在这里上传
        synchronized (fragment.pickLock) {
            if (fragment.pendingImagePath != null) {
                fragment.uploadPickedImage(fragment.pendingImagePath, false);
                fragment.pendingImagePath = null;
            }
            fragment.isPicking = true;
        }

        fragment.dataRepo.joinRoom();
        fragment.refreshQuizState();

        fragment.loadingStepView.setTargetProgress(100);
        fragment.loadingStepView.showConnectStep(EnterClassroomView.ConnectStep.four);
    }

}
