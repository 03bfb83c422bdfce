/*
 * Consumer loop for the quiz message queue, run while QuizManager.msgThreadRunning is true. Each
 * pass either resets the owner when quizState is 4 or blocks on messageQueue.take and hands the
 * message to handleQuizMessage.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

class QuizMsgHandleRunnable implements Runnable {
    final QuizManager owner;

    QuizMsgHandleRunnable(QuizManager quizManager) {
        owner = quizManager;
    }

    @Override
    public void run() {
        while (QuizManager.msgThreadRunning) {
            try {
                DebugUtils.printLogE("jdoe", "isRunRecThread");
                //状态为4时清空所有待处理数据并重置状态
                if (4 == owner.quizState) {

                    if (owner.messageQueue != null) {
                        owner.messageQueue.clear();
                    }
                    if (owner.pendingAnswers != null) {
                        owner.pendingAnswers.clear();
                    }
                    if (owner.pendingStatistics != null) {
                        owner.pendingStatistics.clear();
                    }
                    // Counters are zeroed together with the queues; setQuizState(0) then sends the
                    // next pass to the take branch.
                    owner.answerCount = 0;
                    owner.statisticsCount = 0;
                    owner.messageCount = 0;
                    owner.setQuizState(0);

                } else {
                    // take blocks until a message arrives, so a change to state 4 is only seen
                    // after the next message is handled or after an interrupt.
                    QuizManager.QuizMessage message = owner.messageQueue.take();
                    owner.handleQuizMessage(message);
                }
            } catch (InterruptedException exception) {
                // Interrupting the thread after clearing msgThreadRunning stops the loop while it
                // waits; with the flag still set the interrupt is ignored and the loop continues.
                if (!QuizManager.msgThreadRunning) {
                    break;
                }
            } catch (Throwable e) {
                ReportHelper.logError(
                        QuizManager.class.getName(), "QuizMsgHandleThread err: " + e.toString());
                ReportHelper.reportException(e, ReportHelper.getQuizCategory());
                e.printStackTrace();
            }
        }
    }
}
