/*
 * A thread-pool task that, when run, tells the fragment's role controller to stop recording with
 * argument 0 and does nothing with the value it returns.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class CacheLoadTask extends ThreadPoolTask {
    final TeachingOneToOneFragment fragment;

    CacheLoadTask(TeachingOneToOneFragment fragment, String taskName) {
        super(taskName);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object t) {
        fragment.roleController.stopRecording(0);
    }
}
