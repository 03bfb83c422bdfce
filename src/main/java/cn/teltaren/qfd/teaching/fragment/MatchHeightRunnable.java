/*
 * Fixes the pull-refresh list's layout height at its current measured height, turning it into a
 * set pixel value; before layout getHeight() is 0, so it must run after the list is laid out.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.ViewGroup;

class MatchHeightRunnable implements Runnable {
    final TeachingOneToOnePhoneFragment fragment;

    MatchHeightRunnable(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params =   this.fragment.pullRefreshList.getLayoutParams();
        params.height = this.fragment.pullRefreshList.getHeight();
        this.fragment.pullRefreshList.setLayoutParams(params);
    }
}
