/*
 * When run, sends the fragment a student command with key "isAll" and value "6", so the send can
 * be posted to run later.
 */
package cn.teltaren.qfd.teaching.fragment;

class SyncStateSixRunnable implements Runnable {
    final TeachingOneToOneFragment fragment;

    SyncStateSixRunnable(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.sendStudentCommand("isAll", "6");
    }
}
