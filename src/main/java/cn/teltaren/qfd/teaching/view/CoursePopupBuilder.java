/*
 * Teacher's quiz panel, kept as a single shared instance and added to the given container only
 * when displayed. It moves through three modes: in setup the teacher checks the correct options,
 * in testing a one-second timer shows elapsed time and answer count, and in statistics only the
 * count is shown. The single action button moves to the next step, calling quizManager to start,
 * publish or finish, and in the end removes the panel. Option buttons are built and kept to single
 * choice through QuizStatisticsPanel helpers.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.teltaren.android.qtapplib.account.QuizManager;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.qfd.teaching.R;

/**
 * 老师的测验面板(单例，加在讲堂布局上)：选出正确答案后开始答题，答题中计时并可公布结果，公布后可结束答题
 */
public class CoursePopupBuilder {

    /**
     * The mode chooses the button label and action, whether options can be toggled, and the state
     * text.
     */
    private static final int MODE_SETUP = 0;
    private static final int MODE_TESTING = 1;
    private static final int MODE_STATISTICS = 2;

    private static CoursePopupBuilder instance;

    private final ViewGroup container;
    private final ViewGroup snapView;
    private final QuizManager quizManager;
    private final LinearLayout root;
    private final TextView titleText;
    private final LinearLayout optionLayout;
    private final TextView stateText;
    private final Button actionButton;
    private final List<ToggleButton> options = new ArrayList<ToggleButton>();
    /**
     * Bound to the main looper, so timer ticks update the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int type;
    private int optionCount;
    private int page;
    private String pageUrl;
    /**
     * Zero-based option indexes, compared directly with positions in options by resetAnswers.
     */
    private int[] answers = new int[0];
    private int mode;
    private long testStartTime;
    private boolean timing;

    /**
     * Reposts itself every second while timing is true; setting timing false stops the chain at
     * its next run.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (timing) {
                updateStateText();
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Builds title, option row, state text and action button top to bottom; nothing is attached
     * until display.
     */
    private CoursePopupBuilder(ViewGroup container, ViewGroup snapView, QuizManager quizManager) {
        this.container = container;
        this.snapView = snapView;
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
        stateText = new TextView(context);
        root.addView(stateText);
        actionButton = new Button(context);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        root.addView(actionButton);
    }

    public static CoursePopupBuilder create(ViewGroup container, ViewGroup snapView, QuizManager quizManager) {
        // A new container or quizManager replaces the instance, and the old panel is hidden first
        // so its timer stops and its view is removed. A different snapView alone keeps the old
        // instance.
        if (instance == null || instance.container != container || instance.quizManager != quizManager) {
            if (instance != null) {
                instance.hide();
            }
            instance = new CoursePopupBuilder(container, snapView, quizManager);
        }
        return instance;
    }

    public static CoursePopupBuilder getInstance(ViewGroup container, ViewGroup snapView, QuizManager quizManager) {
        return create(container, snapView, quizManager);
    }

    /**
     * Hides the panel and drops the instance, so the next create builds a new one.
     */
    public static void release() {
        if (instance != null) {
            instance.hide();
            instance = null;
        }
    }

    /**
     * 设定题目，不显示
     * @param state 面板状态，0 选答案
     * @param type 1 单选，2 多选，4 判断
     * @param count 选项数(判断题为2)
     * @param page 题目所在页
     * @param url 该页的图片
     */
    public void setPopupState(int state, int type, int count, int page, String url) {
        // state is stored as the mode directly, so callers pass 0 for setup.
        this.mode = state;
        this.type = type;
        // Example: type 4 with count 5 still builds two options.
        this.optionCount = type == 4 ? 2 : count;
        this.page = page;
        this.pageUrl = url;
        // Earlier answers are cleared, so a new question never keeps old correct options.
        this.answers = new int[0];
        buildOptions();
    }

    public void init(int state, int type, int count, int page, String url) {
        setPopupState(state, type, count, page, url);
    }

    /**
     * 设定题目并显示选答案的面板
     */
    public void show(int state, int type, int count, int page, String url) {
        setPopupState(state, type, count, page, url);
        display();
    }

    public void setAnswers(int[] answers) {
        this.answers = answers == null ? new int[0] : answers;
    }

    /**
     * 选项按正确答案选中
     */
    public void resetAnswers() {
        // Example: answers {0, 2} with four options checks the first and third; an index beyond
        // the option count matches nothing.
        for (int i = 0; i < options.size(); i++) {
            boolean correct = false;
            for (int answer : answers) {
                correct |= answer == i;
            }
            options.get(i).setChecked(correct);
        }
    }

    public void showAnswers() {
        // The mode is set before resetAnswers, so check-change callbacks see a non-setup mode and
        // return at once.
        mode = MODE_TESTING;
        resetAnswers();
        display();
    }

    public void showTesting() {
        showAnswers();
    }

    public void startTiming() {
        testStartTime = System.currentTimeMillis();
        timing = true;
        // Removing pending ticks first keeps a repeated start from running two chains that would
        // tick twice a second.
        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);
    }

    public void showStats() {
        mode = MODE_STATISTICS;
        // Stopping timing ends the tick chain; statistics mode shows only the answered count.
        timing = false;
        resetAnswers();
        display();
    }

    public void showStatistics() {
        showStats();
    }

    /**
     * 更新已作答人数
     */
    public void refreshAnswers() {
        updateStateText();
    }

    public void hide() {
        // The mode and answers stay as they were, so a later display shows the same step again.
        timing = false;
        handler.removeCallbacks(timerRunnable);
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    /**
     * 收起选项，只留状态和按钮
     */
    public void hideMenu() {
        // The button stays, so the current step can still be advanced with the options hidden.
        optionLayout.setVisibility(View.GONE);
        updateStateText();
    }

    public void dismiss() {
        hide();
    }

    private void buildOptions() {
        QuizStatisticsPanel.buildOptions(titleText, optionLayout, options, type, optionCount,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        onOptionChecked(button, checked);
                    }
                });
    }

    private void onOptionChecked(CompoundButton button, boolean checked) {
        // Outside setup the options are display-only, so programmatic checks from resetAnswers
        // change nothing here.
        if (mode != MODE_SETUP) {
            return;
        }
        // 单选和判断只有一个正确答案
        QuizStatisticsPanel.keepSingleChoice(options, button, checked, type);
        // Starting the quiz needs at least one checked option.
        actionButton.setEnabled(selectedAnswers().length > 0);
    }

    private int[] selectedAnswers() {
        return QuizStatisticsPanel.checkedOptions(options);
    }

    private void display() {
        optionLayout.setVisibility(View.VISIBLE);
        for (ToggleButton option : options) {
            // Options can be toggled only while the answers are being chosen.
            option.setEnabled(mode == MODE_SETUP);
        }
        if (mode == MODE_SETUP) {
            actionButton.setText(R.string.quiz_start);
            actionButton.setEnabled(selectedAnswers().length > 0);
        } else if (mode == MODE_TESTING) {
            actionButton.setText(R.string.quiz_publish);
            actionButton.setEnabled(true);
        } else {
            actionButton.setText(R.string.quiz_finish);
            actionButton.setEnabled(true);
        }
        updateStateText();
        // Adding only when there is no parent keeps repeated display calls from adding root twice.
        if (root.getParent() == null) {
            container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void updateStateText() {
        Context context = container.getContext();
        StatisticsResultBean statistics = quizManager.getStatistics();
        // Without statistics yet, the count shows as 0.
        int answered = statistics == null ? 0 : statistics.getStudentCount();
        if (mode == MODE_TESTING) {
            // Elapsed whole seconds; for example 125 s gives "02:05". When not timing it shows
            // "00:00".
            long seconds = timing ? (System.currentTimeMillis() - testStartTime) / 1000 : 0;
            String time = String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
            stateText.setText(context.getString(R.string.quiz_testing, time) + "  "
                    + context.getString(R.string.quiz_answered, answered, answered));
        } else if (mode == MODE_STATISTICS) {
            stateText.setText(context.getString(R.string.quiz_answered, answered, answered));
        } else {
            stateText.setText("");
        }
    }

    /**
     * The pressed step runs its quizManager call and then changes the mode, so a later press goes
     * to the next step.
     */
    private void onAction() {
        if (mode == MODE_SETUP) {
            // The checked options become the stored answers before the quiz is started with them.
            answers = selectedAnswers();
            quizManager.startQuiz(type, optionCount, answers, page);
            mode = MODE_TESTING;
            // Timing starts before display, so the first state text already reflects the new start
            // time.
            startTiming();
            display();
        } else if (mode == MODE_TESTING) {
            quizManager.publishStatistics();
            showStats();
        } else {
            // Finishing is the last step, so the panel is removed afterwards.
            quizManager.finishQuiz(container.getContext(), page);
            hide();
        }
    }
}
