/*
 * Holds one shared student answer panel built in code, with a title, a row of toggle options and a
 * submit button. create reuses the instance while the QuizManager is the same object and rebuilds
 * it for a different one. A new container only detaches the panel and records that container, and
 * the panel is added there on the next show. show rebuilds the options for the question type,
 * disables submit until an option is checked, and attaches the panel if needed. submit sends the
 * checked indexes through the QuizManager and removes the panel.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.account.QuizManager;
import cn.teltaren.qfd.teaching.R;

/**
 * 学生的答题面板：按题型列出选项(单选、多选、判断)，选好后提交(单例，加在讲堂布局上)
 */
public class QuizResultView {

    private static QuizResultView instance;

    private ViewGroup container;
    private final QuizManager quizManager;
    private final LinearLayout root;
    private final TextView titleText;
    private final LinearLayout optionLayout;
    private final Button submitButton;
    /**
     * Kept in display order, so each button's index is the answer number sent on submit.
     */
    private final List<ToggleButton> options = new ArrayList<ToggleButton>();
    private int type;

    private QuizResultView(ViewGroup container, QuizManager quizManager) {
        this.container = container;
        this.quizManager = quizManager;
        Context context = container.getContext();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.argb(230, 255, 255, 255));
        titleText = new TextView(context);
        root.addView(titleText);
        optionLayout = new LinearLayout(context);
        optionLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(optionLayout);
        submitButton = new Button(context);
        submitButton.setText(R.string.feedback_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submitButton);
    }

    public static QuizResultView create(ViewGroup container, QuizManager quizManager) {
        // The managers are compared by reference: a different QuizManager gets a fresh panel, and
        // the old panel is removed first so it does not stay on screen.
        if (instance == null || instance.quizManager != quizManager) {
            if (instance != null) {
                instance.hide();
            }
            instance = new QuizResultView(container, quizManager);
        } else if (instance.container != container) {
            instance.hide();
            instance.container = container;
        }
        return instance;
    }

    public static QuizResultView getInstance(ViewGroup container, QuizManager quizManager) {
        return create(container, quizManager);
    }

    /**
     * Same as create; the panel appears only when the instance method show is later called with a
     * question.
     */
    public static QuizResultView show(ViewGroup container, QuizManager quizManager) {
        return create(container, quizManager);
    }

    public static void release() {
        if (instance != null) {
            instance.hide();
            instance = null;
        }
    }

    /**
     * 显示一道题
     * @param quizId 题目编号
     * @param type 1 单选，2 多选，4 判断
     * @param optionCount 选项数
     * @param answers 正确答案(提交前不显示)
     * @param pageId 题目所在页
     * @param uid 作答的用户(uid_role_schoolcode)
     */
    public void show(int quizId, int type, int optionCount, List<Integer> answers, int pageId, String uid) {
        // type is stored before the options are built because the check listener reads it to
        // choose between single and multiple choice.
        this.type = type;
        QuizStatisticsPanel.buildOptions(titleText, optionLayout, options, type, optionCount,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        onOptionChecked(button, checked);
                    }
                });
        // Rebuilt options start unchecked, so submit is disabled again until an option is picked.
        submitButton.setEnabled(false);
        if (root.getParent() == null) {
            container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.setVisibility(View.VISIBLE);
    }

    public void showResult(int quizId, int type, int optionCount, List<Integer> answers, int pageId, String uid) {
        show(quizId, type, optionCount, answers, pageId, uid);
    }

    public void showQuiz(int quizId, int type, int optionCount, List<Integer> answers, int pageId, String uid) {
        show(quizId, type, optionCount, answers, pageId, uid);
    }

    private void onOptionChecked(CompoundButton button, boolean checked) {
        // 单选和判断只能选一个
        QuizStatisticsPanel.keepSingleChoice(options, button, checked, type);
        // Runs after keepSingleChoice, so for single-choice and true/false types at most one
        // option counts; unchecking the last option disables submit again.
        submitButton.setEnabled(QuizStatisticsPanel.checkedOptions(options).length > 0);
    }

    private void submit() {
        int[] answer = QuizStatisticsPanel.checkedOptions(options);
        // Example: a 4-option multiple-choice question with A and C checked sends {0, 2}.
        quizManager.sendAnswer(answer);
        hide();
    }

    public void hide() {
        // Does nothing when the panel is not attached, so hide can be called more than once.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public void dismiss() {
        hide();
    }
}
