/*
 * Measures the home page header once after layout. It unregisters itself, sets scrollThreshold to
 * the info layout's height minus the title bar's (600 - 120 = 480), and only then attaches the
 * activity as scroll listener.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TeacherHomePageActivity activity;

    HeaderLayoutListener(final TeacherHomePageActivity owner) {
        activity = owner;
    }

    @Override
    public void onGlobalLayout() {
        activity.teacherInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.scrollThreshold = activity.teacherInfoLayout.getHeight() - activity.titleBar.getHeight();
        activity.scrollView.setScrollViewListener(activity);
    }
}
