/*
 * One-second tick for the pre-lesson countdown: while the time before the lesson is not negative,
 * it sends message 1 to the time handler and posts itself again one second later.
 */
package cn.teltaren.qfd.teaching.fragment;

class LessonCountdownRunnable implements Runnable {

    final TeachingOneToOnePhoneFragment fragment;

    LessonCountdownRunnable(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

   public void run() {
        if (fragment.onlineState.getTimeBeforeLesson() >= 0) {
            fragment.timeHandler.sendEmptyMessage(1);
            fragment.timeHandler.postDelayed(this, 1000);
        }
    }
}
