package cn.teltaren.android.qtapplib.account;

/**
 * Runnable wrapper so resendQuiz can be scheduled. It holds a strong reference to the owner.
 */
class RetryRunnable implements Runnable {
    final QuizManager owner;

    RetryRunnable(QuizManager quizManager) {
        owner = quizManager;
    }

    @Override
    public void run() {
        owner.resendQuiz(null);
    }
}
