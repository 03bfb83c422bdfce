/*
 * While the fragment's testMode flag is true, sends a chat message about every 100 ms on a pool
 * thread.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class RefreshLoopTask extends ThreadPoolTask{
    final TeachingOneToManyPhoneFragment fragment;

    RefreshLoopTask(TeachingOneToManyPhoneFragment fragment, String taskName) {
        super(taskName);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object param) {
        // The flag is checked before each sleep, so clearing it stops the loop after at most one
        // more message.
        while(this.fragment.testMode) {
            try {
                Thread.sleep(100L);
                this.fragment.sendChatMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
