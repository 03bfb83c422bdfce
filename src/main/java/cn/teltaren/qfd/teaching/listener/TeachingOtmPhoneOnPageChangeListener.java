package cn.teltaren.qfd.teaching.listener;

import android.support.v4.view.ViewPager;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;

/**
 * Page turns of the phone's course pager: a stroke in progress ends when the pages start to move,
 * and the board is redrawn for the new page.
 */
public class TeachingOtmPhoneOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private final DoodleView doodleView;
    private final ViewPager pager;

    public TeachingOtmPhoneOnPageChangeListener(DoodleView doodleView, ViewPager pager) {
        this.doodleView = doodleView;
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        doodleView.refresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING && doodleView.isDrawing()) {
            doodleView.stopDrawing();
        }
    }
}
