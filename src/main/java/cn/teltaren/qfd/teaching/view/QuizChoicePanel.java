/*
 * Draws choice-question statistics on top of QuizStatisticsPanel. Each of the three public show
 * methods passes its arguments to bind, which stores them and calls display, and display calls
 * render here to fill the content layout. Each option becomes a row with its letter, count and
 * percent and a horizontal bar, followed by a line naming the correct options.
 */
package cn.teltaren.qfd.teaching.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.qfd.teaching.R;

/**
 * 选择题(单选、多选)的统计：每个选项一行，人数与比例条
 */
abstract class QuizChoicePanel extends QuizStatisticsPanel {

    QuizChoicePanel(ViewGroup container, View doodleView) {
        super(container, doodleView);
    }

    /**
     * @param statistics 统计，答题中为null
     * @param optionCount 选项数
     * @param studentCount 学生人数
     * @param answers 正确答案
     */
    public void showPlayback(StatisticsResultBean statistics, int optionCount, int studentCount,
            List<Integer> answers, ViewPager pager, int status) {
        bind(statistics, optionCount, studentCount, answers, pager, status);
    }

    public void show(StatisticsResultBean statistics, int optionCount, int studentCount,
            List<Integer> answers, ViewPager pager, int status) {
        bind(statistics, optionCount, studentCount, answers, pager, status);
    }

    public void showResult(StatisticsResultBean statistics, int optionCount, int studentCount,
            List<Integer> answers, ViewPager pager, int status) {
        bind(statistics, optionCount, studentCount, answers, pager, status);
    }

    @Override
    protected void render(LinearLayout content) {
        // Example: an optionCount of 4 gives the names A to D, and options past the end of the
        // statistics list read as a count of 0.
        String[] names = optionNames(optionCount);
        for (int i = 0; i < optionCount; i++) {
            LinearLayout row = new LinearLayout(content.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(content.getContext());
            label.setText(content.getContext().getString(R.string.quiz_option_result, names[i], countOf(i), percentOf(i)));
            ProgressBar bar = new ProgressBar(content.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // A max of 100 fills the bar in step with percentOf's truncated whole percent; for
            // example, 1 of 3 answered gives 33.
            bar.setMax(100);
            bar.setProgress(percentOf(i));
            // Weights 1 and 2 give one third of the row width to the label and two thirds to the
            // bar.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            content.addView(row);
        }
        TextView correct = new TextView(content.getContext());
        correct.setText(correctText(names));
        content.addView(correct);
    }
}
