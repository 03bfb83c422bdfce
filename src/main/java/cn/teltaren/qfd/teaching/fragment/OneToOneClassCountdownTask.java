package cn.teltaren.qfd.teaching.fragment;

/**
 * A one-second tick that reschedules itself. While remainingEndSeconds is non-negative, it sends
 * message 1 to the countdown handler and posts itself again. It stops once the handler's
 * decrements take the value below zero.
 */
class OneToOneClassCountdownTask implements Runnable {
    final TeachingOneToOneFragment fragment;

    OneToOneClassCountdownTask(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.remainingEndSeconds >= 0) {
            fragment.countdownHandler.sendEmptyMessage(1);
            fragment.countdownHandler.postDelayed(this, 1000);
        }
    }
}
