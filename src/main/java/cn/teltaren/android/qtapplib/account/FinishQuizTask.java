/*
 * Thread-pool task that tells the quiz listener a quiz has finished, passing the quiz id and the
 * owner's finishResult as read when the task runs, not when it was built.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class FinishQuizTask extends ThreadPoolTask {
    final int quizId;
    final QuizManager owner;

    FinishQuizTask(QuizManager quizManager, String threadName, int quizId) {
        super(threadName);
        owner = quizManager;
        this.quizId = quizId;
    }

    @Override
    public void doTask(Object data) {

        try {
            // The listener is weakly held; a null reference or a collected listener means the
            // notice is dropped without a log.
            if (this.owner.listenerRef != null) {
                QuizManager.QuizListener quizListener =
                        owner.listenerRef.get();

                if (quizListener != null) {
                    quizListener.onFinishQuiz(this.quizId, owner.finishResult);
                }
            }
        } catch (Throwable e) {
            ReportHelper.logError(
                    QuizManager.class.getName(), "onFinishQuiz err: " + e.toString());
            ReportHelper.reportException(e, ReportHelper.getQuizCategory());
            e.printStackTrace();
        }
    }
}
