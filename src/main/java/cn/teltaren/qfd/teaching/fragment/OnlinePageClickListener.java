/*
 * Click handler that, when the quiz state is non-zero, finishes the quiz on the current page, and
 * then ends the lesson either way.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class OnlinePageClickListener implements View.OnClickListener {

    final TeachingOlineFragment fragment;

    OnlinePageClickListener(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //结束问答
        if (fragment.quizStateManager.getQuizState() != 0) {
            fragment.quizStateManager.finishQuiz(fragment.context, fragment.onlineBean.getCurPage());
        }
        fragment.endLesson();
    }

}
