/*
 * Counts down on a background thread, one second per step, starting from the owner's
 * countdownSeconds. Unless the owner's cancel flag is set, it then sends message 1 to the owner's
 * timeoutHandler, which runs the timeout reaction on that handler's thread.
 */
package cn.teltaren.qfd.teaching.view;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * 倒计时 Runnable。
 * 线程中循环等待，直到倒计时结束或被取消，然后通知 Handler。
 */
class CountdownRunnable implements Runnable {
    CountdownRunnable(EnterClassroomView enterClassroomView) {
        this.owner = enterClassroomView;
    }

    @Override
    public void run() {
        int i = this.owner.countdownSeconds;
        do {
            if (i <= 0) {
                break;
            }
            try {
                DebugUtils.d("hxd", "TimeBackWard:" + i);
                // The flag is checked before each sleep, so a cancel stops the loop at the next
                // step. With 30 seconds the loop sleeps 30 times before signalling.
                if (this.owner.countdownCancelled) {
                    break;
                } else {
                    Thread.sleep(1000L);
                }
            } catch (Exception e) {
            }
            i--;
        } while (true);
        // Checking again after the loop means a cancel made during the last sleep still stops the
        // timeout.
        if (!this.owner.countdownCancelled) {
            this.owner.timeoutHandler.sendEmptyMessage(1);
        }
    }

    final EnterClassroomView owner;
}
