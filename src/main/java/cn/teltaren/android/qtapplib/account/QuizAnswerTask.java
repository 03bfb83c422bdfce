/*
 * Thread-pool task that schedules the quiz answer send for 2000 ms later through
 * QuizAnswerRunnable instead of sending it directly.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Handler;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

class QuizAnswerTask extends ThreadPoolTask {
    final String answerJson;
    final int questionId;
    final QuizManager owner;

    QuizAnswerTask(QuizManager quizManager, String threadName, String answerJson, int questionId) {
        super(threadName);
        owner = quizManager;
        this.answerJson = answerJson;
        this.questionId = questionId;
    }

    @Override
    public void doTask(Object data) {

        try {
            // The Handler binds to the looper of the thread running doTask, which then runs
            // QuizAnswerRunnable after the delay.
            new Handler().postDelayed(new QuizAnswerRunnable(this), 2000);
        } catch (Throwable e) {
            // Failures while scheduling are logged, reported under the quiz category and printed,
            // and the answer is not sent.
            DebugUtils.printLogE("quiz", "postDelayed sendQuizAnswer err : " + e.toString());
            ReportHelper.logError(
                    QuizManager.class.getName(), "sendQuizAnswer err: " + e.toString());
            ReportHelper.reportException(e, ReportHelper.getQuizCategory());
            e.printStackTrace();
        }
    }
}
