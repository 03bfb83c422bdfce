/*
 * Thread-pool loop that, while QuizManager.msgThreadRunning stays true, cycles an answer value
 * through answerHolder[0] about every 100 ms and hands the array to the owner's sendAnswer.
 * counter[0] counts iterations; both arrays are shared by reference with the caller, so it sees
 * each update.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

class ExamAnswerLoopTask extends ThreadPoolTask {
    final String tag;
    final int[] counter;
    final int[] answerHolder;
    final int index;
    final int total;
    final QuizManager owner;

    ExamAnswerLoopTask(QuizManager quizManager, String threadName, int[] buffer, String questionTag, int[] answer, int loopIndex, int loopTotal) {
        super(threadName);
        owner = quizManager;
        counter = buffer;
        tag = questionTag;
        answerHolder = answer;
        index = loopIndex;
        total = loopTotal;
    }

    @Override
    public void doTask(Object data) {
        int nextAnswer = 0;
        while (QuizManager.msgThreadRunning) {
            try {
                ++counter[0];
                String questionTag = tag;
                int[] answer = answerHolder;
                int current = nextAnswer;
                ++nextAnswer;
                // The value before the increment is stored, so answers run 0, 1, 2, 3, 0; after
                // storing 3, nextAnswer becomes 4 and is reset to 0 below.
                answer[0] = current;
                DebugUtils.printLogE("jdoe", "exam answer = " + nextAnswer);
                if (nextAnswer > 3) {
                    nextAnswer = 0;
                }
                Thread.sleep(100);
                owner.sendAnswer(answerHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
