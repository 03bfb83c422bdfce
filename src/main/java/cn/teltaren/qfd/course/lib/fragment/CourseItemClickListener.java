/*
 * Forwards taps on rows of the course list to the presenter's setLoadMoreVisibility with the
 * tapped position.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.view.View;
import android.widget.AdapterView;

class CourseItemClickListener implements AdapterView.OnItemClickListener {
    final MyCourseFragment fragment;

    CourseItemClickListener(MyCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads fragment.presenter at tap time, so it works even though MyCourseFragment creates
        // this listener in a field initializer, before initData assigns the presenter.
        fragment.presenter.setLoadMoreVisibility(position);
    }
}
