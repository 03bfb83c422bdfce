/*
 * Leaves edit mode whenever the user moves between tabs: on page selection, and already during a
 * swipe once the offset passes 0.95 of a page.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener{

    final SubjectsHandler handler;

    TabPageChangeListener(SubjectsHandler handler){
        this.handler = handler;
    }

    @Override
    public void onPageScrolled(int position, float offsetRate, int offsetPixels) {
        if(offsetRate > 0.95){
            handler.activity.setEditMode(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        handler.activity.setEditMode(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
