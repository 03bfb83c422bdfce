/*
 * Supplies the shared statistics panel built in code, with a title, a content area that subclasses
 * fill in render, and a summary line. bind stores the question's statistics, option count, student
 * count and answers, then calls display. display clears and redraws the content, writes the
 * summary, and attaches the panel to the current container when it is not attached. moveTo and
 * detach move the panel between containers and keep the stored data, so restore can redraw it
 * later. The static helpers build option toggles and read the checked ones for answer views such
 * as QuizResultView.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfd.teaching.R;

/**
 * 测验统计面板的共用部分：加在给定的布局上，显示每个选项的选择人数、作答人数和正确答案
 */
abstract class QuizStatisticsPanel {

    protected ViewGroup container;
    protected final View doodleView;
    protected final LinearLayout root;
    protected final TextView summaryText;
    protected final LinearLayout content;
    /**
     * Null while answers are still coming in; countOf and percentOf then return 0.
     */
    protected StatisticsResultBean statistics;
    protected int optionCount;
    protected int studentCount;
    /**
     * Never null after bind, which replaces a null answers argument with an empty list.
     */
    protected List<Integer> answers = new ArrayList<Integer>();
    protected ViewPager pager;
    protected int status;
    /**
     * Cleared on every bind and set only through finish; when true, the ended text is added to the
     * summary.
     */
    protected boolean quizEnded;

    QuizStatisticsPanel(ViewGroup container, View doodleView) {
        this.container = container;
        this.doodleView = doodleView;
        Context context = container.getContext();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.argb(230, 255, 255, 255));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(R.string.quiz_statistics_title);
        root.addView(title);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        summaryText = new TextView(context);
        root.addView(summaryText);
    }

    /**
     * 换到另一个布局上(横竖屏切换后)
     */
    void moveTo(ViewGroup newContainer) {
        if (newContainer != container) {
            // The panel is detached from its old parent first because a view can have only one
            // parent; display attaches it to the new container.
            detach();
            container = newContainer;
        }
    }

    void detach() {
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    protected void bind(StatisticsResultBean statistics, int optionCount, int studentCount,
            List<Integer> answers, ViewPager pager, int status) {
        this.statistics = statistics;
        this.optionCount = optionCount;
        this.studentCount = studentCount;
        this.answers = answers == null ? new ArrayList<Integer>() : answers;
        this.pager = pager;
        this.status = status;
        // New data means the quiz is running again, so an earlier finish(true) no longer marks it
        // as ended.
        this.quizEnded = false;
        display();
    }

    protected void display() {
        content.removeAllViews();
        render(content);
        Context context = container.getContext();
        // Example: 12 answered out of 30 students shows 12 and 30; if the statistics report 35
        // answered, the total shown becomes 35 so it never falls below the answered count.
        int answered = statistics == null ? 0 : statistics.getStudentCount();
        String summary = context.getString(R.string.quiz_answered, answered, Math.max(studentCount, answered));
        if (quizEnded) {
            summary += "  " + context.getString(R.string.quiz_ended);
        }
        summaryText.setText(summary);
        if (root.getParent() == null) {
            container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The container is made visible as well as the panel, so the panel still shows if the
        // container had been set gone.
        container.setVisibility(View.VISIBLE);
        root.setVisibility(View.VISIBLE);
    }

    /**
     * 按选项画出统计
     */
    protected abstract void render(LinearLayout content);

    /**
     * 第option个选项的选择人数
     */
    protected int countOf(int option) {
        // An option past the end of the result list, such as when the list is shorter than
        // optionCount, counts as 0 instead of throwing.
        if (statistics == null || option >= statistics.getQuizResultList().size()) {
            return 0;
        }
        return statistics.getQuizResultList().get(option);
    }

    protected int percentOf(int option) {
        int answered = statistics == null ? 0 : statistics.getStudentCount();
        // Integer division truncates: 2 of 3 answered gives 66, and zero answered gives 0 instead
        // of dividing by zero.
        return answered == 0 ? 0 : countOf(option) * 100 / answered;
    }

    protected String correctText(String[] names) {
        StringBuilder text = new StringBuilder();
        for (Integer answer : answers) {
            // Null or out-of-range answer indexes are skipped; for example, answers {0, 2} with
            // the names A to D give AC.
            if (answer != null && answer >= 0 && answer < names.length) {
                text.append(names[answer]);
            }
        }
        return container.getContext().getString(R.string.quiz_correct_answer, text.toString());
    }

    static String[] optionNames(int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            // Letters count up from A, so index 0 is A and index 3 is D.
            names[i] = String.valueOf((char) ('A' + i));
        }
        return names;
    }

    /**
     * 按题型建选项(判断题为对、错)，标题随题型；老师出题和学生作答共用
     */
    static void buildOptions(TextView title, ViewGroup layout, List<ToggleButton> options, int type, int optionCount,
                             CompoundButton.OnCheckedChangeListener listener) {
        Context context = layout.getContext();
        // Any type other than 1 or 2 gets the true/false title, but only type 4 gets the
        // true/false option names.
        title.setText(type == 1 ? R.string.quiz_type_single
                : type == 2 ? R.string.quiz_type_multi : R.string.quiz_type_true_false);
        layout.removeAllViews();
        // The list is cleared along with the layout, so the indexes from checkedOptions match the
        // new buttons.
        options.clear();
        String[] names = type == 4
                ? new String[]{context.getString(R.string.quiz_true), context.getString(R.string.quiz_false)}
                : optionNames(optionCount);
        for (String name : names) {
            ToggleButton option = new ToggleButton(context);
            option.setText(name);
            option.setTextOn(name);
            option.setTextOff(name);
            option.setOnCheckedChangeListener(listener);
            options.add(option);
            layout.addView(option);
        }
    }

    /**
     * 单选和判断只有一个答案：选中一个时取消其他
     */
    static void keepSingleChoice(List<ToggleButton> options, CompoundButton button, boolean checked, int type) {
        // For every type except 2, checking one option unchecks all the others; unchecking an
        // option changes nothing else.
        if (checked && type != 2) {
            for (ToggleButton option : options) {
                if (option != button && option.isChecked()) {
                    option.setChecked(false);
                }
            }
        }
    }

    /**
     * 选中的选项序号
     */
    static int[] checkedOptions(List<ToggleButton> options) {
        List<Integer> selected = new ArrayList<Integer>();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isChecked()) {
                selected.add(i);
            }
        }
        int[] result = new int[selected.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = selected.get(i);
        }
        return result;
    }

    /**
     * 答题结束：统计不再变化
     */
    public void finish(boolean ended) {
        quizEnded = ended;
        // Redraws only when the panel is attached, so ending a hidden quiz records the flag
        // without showing the panel.
        if (root.getParent() != null) {
            display();
        }
    }

    public void setQuizEnded(boolean ended) {
        finish(ended);
    }

    public void dismiss() {
        root.setVisibility(View.GONE);
        detach();
    }

    public void hide() {
        dismiss();
    }

    /**
     * 在当前布局上重新显示上次的统计
     */
    public void restore(ViewPager pager) {
        this.pager = pager;
        if (statistics != null || optionCount > 0) {
            display();
        }
    }

    /**
     * 同上；面板是新建的(重进教室)时显示测验状态里保存的统计
     */
    public void restore(ViewPager pager, StatisticsResultBean saved) {
        // Only a panel with no statistics takes the saved ones, using the saved result list length
        // as the option count and a status of 0.
        if (statistics == null && saved != null) {
            bind(saved, saved.getQuizResultList().size(), saved.getStudentCount(),
                    StringUtils.arrayToList(saved.getAnswer()), pager, 0);
        } else {
            restore(pager);
        }
    }

    public void show(ViewPager pager) {
        restore(pager);
    }
}
