/*
 * When run, sends the fragment a student command with key "isAll" and value "5", so the send can
 * be posted to run later.
 */
package cn.teltaren.qfd.teaching.fragment;

class SyncStateFiveRunnable implements Runnable {
    final TeachingOneToOneFragment fragment;

    SyncStateFiveRunnable(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.sendStudentCommand("isAll", "5");
    }
}
