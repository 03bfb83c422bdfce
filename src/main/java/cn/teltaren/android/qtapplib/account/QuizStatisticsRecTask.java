/*
 * Thread-pool task that hands quiz statistics to the owner's QuizListener through
 * onQuizStatisticsRec, using the quiz id and result captured when the task was created.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class QuizStatisticsRecTask extends ThreadPoolTask {
    final int quizId;
    final StatisticsResultBean statistics;
    final QuizManager owner;

    QuizStatisticsRecTask(QuizManager quizManager, String threadName, int quizId, StatisticsResultBean statistics) {
        super(threadName);
        owner = quizManager;
        this.quizId = quizId;
        this.statistics = statistics;
    }

    @Override
    public void doTask(Object data) {
        try {
            // listenerRef is a weak reference; when it or its target is null the statistics are
            // discarded without a log.
            if (this.owner.listenerRef != null) {
                QuizManager.QuizListener quizListener =
                        owner.listenerRef.get();
                if (quizListener != null) {
                    quizListener.onQuizStatisticsRec(this.quizId, this.statistics);
                }
            }
        } catch (Throwable e) {
            ReportHelper.logError(
                    QuizManager.class.getName(), "onQuizStatisticsRec err: " + e.toString());
            ReportHelper.reportException(e, ReportHelper.getQuizCategory());
            e.printStackTrace();
        }
    }
}
