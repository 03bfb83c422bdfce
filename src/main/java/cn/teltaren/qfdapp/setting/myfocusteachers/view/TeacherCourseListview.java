/*
 * A ListView subclass that measures itself tall enough to lay out all its rows, so that it can sit
 * inside a scrolling parent without clipping or scrolling on its own.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TeacherCourseListview extends ListView {

    public TeacherCourseListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TeacherCourseListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeacherCourseListview(Context context) {
        super(context);
    }

    /**
     * A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to fit
     * the remaining 30-bit size field while AT_MOST still allows the full height of all rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so every row is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
