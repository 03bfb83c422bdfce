/*
 * Lets the sketch list's empty view trigger the presenter's onSelectionChanged when tapped.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {
    final MyCourseFragment fragment;

    EmptyViewClickListener(MyCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // presenter is read at click time; it is still null when setListener builds this listener,
        // and initData assigns it afterwards.
        fragment.presenter.onSelectionChanged();
    }
}
