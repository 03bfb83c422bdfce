/*
 * Runs on the handler thread after QuizAnswerTask's 2000 ms delay and sends one quiz answer as an
 * answer_exam message with the owner's session key, after checking it still applies.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import org.json.JSONObject;

class QuizAnswerRunnable implements Runnable {
    final QuizAnswerTask task;

    QuizAnswerRunnable(QuizAnswerTask quizAnswerTask) {
        task = quizAnswerTask;
    }

    @Override
    public void run() {
        // A null answer means nothing is sent and nothing is logged.
        if (task.answerJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(task.answerJson);
                // Missing id or pageId fields read as -1, which match only if the question id or
                // current page id is itself -1.
                int quizId = jsonObject.optInt("id", -1);
                int quizPageId = jsonObject.optInt("pageId", -1);

                // only send when the answer still belongs to the current quiz and page
                if (quizId != task.questionId || task.owner.currentPageId != quizPageId) {
                    return;
                }

                AgoraDoodleDelegate.sendQuizMessage("answer_exam", task.answerJson,
                        task.owner.sessionKey);
            } catch (Throwable e) {
                DebugUtils.printLogE("quiz",
                        "postDelayed sendQuizAnswer param err : " + e.toString());
                ReportHelper.logError(
                        QuizManager.class.getName(), "sendQuizAnswer err: " + e.toString());
                ReportHelper.reportException(e, ReportHelper.getQuizCategory());
                e.printStackTrace();
            }
        }
    }
}
