/*
 * One-second tick for the class-end countdown: while the fragment's remaining seconds are not
 * negative, it sends message 1 to the countdown handler and posts itself again one second later.
 */
package cn.teltaren.qfd.teaching.fragment;

class ClassEndCountdownRunnable implements Runnable {

    final TeachingOneToOnePhoneFragment fragment;

    ClassEndCountdownRunnable(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.remainingSeconds >= 0) {
            fragment.countdownHandler.sendEmptyMessage(1);
            fragment.countdownHandler.postDelayed(this, 1000);
        }
    }

}
