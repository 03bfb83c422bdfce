/*
 * Thread-pool task that delivers a received quiz answer result to the owner's weakly held
 * QuizListener, passing the quiz id and StatisticsResultBean fixed at construction.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class QuizAnswerRecTask extends ThreadPoolTask {
    final int quizId;
    final StatisticsResultBean result;
    final QuizManager owner;

    QuizAnswerRecTask(QuizManager quizManager, String threadName, int quizId, StatisticsResultBean result) {
        super(threadName);
        owner = quizManager;
        this.quizId = quizId;
        this.result = result;
    }

    @Override
    public void doTask(Object data) {
        try {
            // A missing reference or a collected listener drops the result without any log.
            if (this.owner.listenerRef != null) {
                QuizManager.QuizListener quizListener =
                        owner.listenerRef.get();
                if (quizListener != null) {
                    quizListener.onQuizAnswerRec(this.quizId, this.result);
                }
            }
        } catch (Throwable e) {
            ReportHelper.logError(
                    QuizManager.class.getName(), "onQuizAnswerRec err: " + e.toString());
            ReportHelper.reportException(e, ReportHelper.getQuizCategory());
            e.printStackTrace();
        }
    }
}
