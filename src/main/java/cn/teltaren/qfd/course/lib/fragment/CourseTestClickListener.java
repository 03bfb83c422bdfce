/*
 * Click listener for the text in CourseTestFragment; its handler has an empty body, so a click
 * changes nothing.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.view.View;

class CourseTestClickListener implements View.OnClickListener {
    final CourseTestFragment fragment;

    CourseTestClickListener(CourseTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
