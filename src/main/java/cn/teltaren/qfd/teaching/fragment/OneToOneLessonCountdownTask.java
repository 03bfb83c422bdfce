package cn.teltaren.qfd.teaching.fragment;

/**
 * A one-second tick for the time before the lesson. While getTimeBeforeLesson is non-negative, it
 * sends message 1 to timerHandler and posts itself again; LessonStateCallback sets the value to -1
 * to stop it.
 */
class OneToOneLessonCountdownTask implements Runnable {
    final TeachingOneToOneFragment fragment;

    OneToOneLessonCountdownTask(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.olineBean.getTimeBeforeLesson() >= 0) {
            fragment.timerHandler.sendEmptyMessage(1);
            fragment.timerHandler.postDelayed(this, 1000);
        }
    }
}
