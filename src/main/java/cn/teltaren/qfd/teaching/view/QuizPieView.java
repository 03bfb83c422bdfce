/*
 * Draws true/false statistics as a single shared panel. create builds it once and moves it to a
 * new container on later calls; release detaches it and drops the instance. Every show method goes
 * through showPie, which binds with two options, so render reads option 0 as true and option 1 as
 * false. render adds a pie drawn from those two counts, one label per part coloured like its
 * slice, and the correct-answer line.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.qfd.teaching.R;

/**
 * 判断题的答题统计：对、错两部分的饼图(单例，加在给定的布局上)
 */
public class QuizPieView extends QuizStatisticsPanel {

    private static QuizPieView instance;

    private QuizPieView(ViewGroup container, View doodleView) {
        super(container, doodleView);
    }

    public static QuizPieView create(ViewGroup container, View doodleView) {
        if (instance == null) {
            instance = new QuizPieView(container, doodleView);
        } else {
            instance.moveTo(container);
        }
        return instance;
    }

    public static QuizPieView getInstance(ViewGroup container, View doodleView) {
        return create(container, doodleView);
    }

    public static void release() {
        if (instance != null) {
            instance.detach();
            instance = null;
        }
    }

    /**
     * @param statistics 统计，答题中为null
     * @param studentCount 学生人数
     * @param answers 正确答案(0 对，1 错)
     */
    public void showPie(StatisticsResultBean statistics, int studentCount, List<Integer> answers,
            ViewPager pager, int status) {
        // Fixing the option count at 2 makes countOf and percentOf read only the first two entries
        // of the statistics list.
        bind(statistics, 2, studentCount, answers, pager, status);
    }

    public void show(StatisticsResultBean statistics, int studentCount, List<Integer> answers,
            ViewPager pager, int status) {
        showPie(statistics, studentCount, answers, pager, status);
    }

    public void showResult(StatisticsResultBean statistics, int studentCount, List<Integer> answers,
            ViewPager pager, int status) {
        showPie(statistics, studentCount, answers, pager, status);
    }

    @Override
    protected void render(LinearLayout content) {
        Context context = content.getContext();
        String[] names = {context.getString(R.string.quiz_true), context.getString(R.string.quiz_false)};
        // A 120 dp square; at density 1.5 that is 180 px on each side.
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        // The pie takes the counts when it is built, so new statistics need another bind, which
        // makes render build a new PieView.
        content.addView(new PieView(context, countOf(0), countOf(1)), new LinearLayout.LayoutParams(size, size));
        for (int i = 0; i < names.length; i++) {
            TextView label = new TextView(context);
            label.setTextColor(PieView.COLORS[i]);
            label.setText(context.getString(R.string.quiz_option_result, names[i], countOf(i), percentOf(i)));
            content.addView(label);
        }
        TextView correct = new TextView(context);
        correct.setText(correctText(names));
        content.addView(correct);
    }

    private static class PieView extends View {
        /**
         * Index 0 colours the true part and index 1 the false part; render uses the same colours
         * for the labels.
         */
        static final int[] COLORS = {Color.rgb(46, 184, 114), Color.rgb(255, 138, 0)};
        private final int trueCount;
        private final int falseCount;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PieView(Context context, int trueCount, int falseCount) {
            super(context);
            this.trueCount = trueCount;
            this.falseCount = falseCount;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF oval = new RectF(0, 0, getWidth(), getHeight());
            int total = trueCount + falseCount;
            // With no answers there is no ratio to draw, so a grey full circle is drawn instead.
            if (total == 0) {
                paint.setColor(Color.LTGRAY);
                canvas.drawOval(oval, paint);
                return;
            }
            // Example: 3 true and 1 false give 270 degrees of green starting at the top (-90),
            // then 90 degrees of orange from where the green ends.
            float trueAngle = 360f * trueCount / total;
            paint.setColor(COLORS[0]);
            canvas.drawArc(oval, -90, trueAngle, true, paint);
            paint.setColor(COLORS[1]);
            canvas.drawArc(oval, -90 + trueAngle, 360 - trueAngle, true, paint);
        }
    }
}
