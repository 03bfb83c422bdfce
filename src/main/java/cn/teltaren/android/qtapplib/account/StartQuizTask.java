/*
 * Thread-pool task that tells the weakly held QuizListener a quiz has started, passing the quiz
 * id, page id, count, values and flag captured at construction plus the owner's currentPageId as
 * read at run time.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class StartQuizTask extends ThreadPoolTask {
    final int quizId;
    final int pageId;
    final int count;
    /**
     * The array is kept by reference, so changes the caller makes before the task runs reach the
     * listener.
     */
    final int[] values;
    final int flag;
    final QuizManager owner;

    StartQuizTask(QuizManager quizManager, String threadName, int quizId, int pageId, int count, int[] values, int flag) {
        super(threadName);
        owner = quizManager;
        this.quizId = quizId;
        this.pageId = pageId;
        this.count = count;
        this.values = values;
        this.flag = flag;
    }

    @Override
    public void doTask(Object data) {
        try {
            // No listener, or one already collected, means the start notice is dropped.
            if (this.owner.listenerRef != null) {
                QuizManager.QuizListener quizListener =
                        owner.listenerRef.get();
                if (quizListener != null) {
                    quizListener.onStartQuiz(this.quizId, this.pageId, this.count,
                            this.values, flag, owner.currentPageId);
                }
            }
        } catch (Throwable e) {
            ReportHelper.logError(
                    QuizManager.class.getName(), "onStartQuiz err: " + e.toString());
            ReportHelper.reportException(e, ReportHelper.getQuizCategory());
            e.printStackTrace();
        }
    }
}
