package cn.teltaren.qfd.teaching.listener;

import android.support.v4.view.ViewPager;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.qfd.teaching.playback.AssistantController;
import cn.teltaren.qfd.teaching.view.HackyViewPager;

/**
 * Page turns of the pad's course pager: a stroke in progress ends when the pages start to move,
 * and the new page comes up unzoomed with the board redrawn.
 */
public class TeachingOtmPadOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private final DoodleView doodleView;
    private final HackyViewPager pager;
    private final AssistantController controller;

    public TeachingOtmPadOnPageChangeListener(DoodleView doodleView, HackyViewPager pager,
            AssistantController controller) {
        this.doodleView = doodleView;
        this.pager = pager;
        this.controller = controller;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pager.resetScale();
        controller.refreshView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING && doodleView.isDrawing()) {
            doodleView.stopDrawing();
        }
    }
}
