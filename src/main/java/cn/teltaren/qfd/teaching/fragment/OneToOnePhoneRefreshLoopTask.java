/*
 * Task that sends a chat message every 500 ms for as long as the fragment's testMode flag stays
 * true. Exceptions are printed and the loop carries on, so only clearing testMode ends it.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class OneToOnePhoneRefreshLoopTask extends ThreadPoolTask {

    final TeachingOneToOnePhoneFragment fragment;

    public OneToOnePhoneRefreshLoopTask(TeachingOneToOnePhoneFragment fragment, String threadName) {
        super(threadName);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object object) {
        while (fragment.testMode) {
            try {
                Thread.sleep(500);
                fragment.sendChatMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
