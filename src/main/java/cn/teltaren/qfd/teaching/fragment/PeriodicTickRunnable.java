/*
 * Sends a what-1 message to the teacher timer handler and reposts itself every 1000 ms while the
 * fragment's isResumed flag is false; once the flag turns true the chain stops, and a new post is
 * needed to restart it.
 */
package cn.teltaren.qfd.teaching.fragment;

class PeriodicTickRunnable implements Runnable {
    final TeachingOneToOneFragment fragment;

    PeriodicTickRunnable(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(!this.fragment.isResumed) {
            this.fragment.teacherTimerHandler.sendEmptyMessage(1);
            this.fragment.teacherTimerHandler.postDelayed(this, 1000L);
        }

    }
}
