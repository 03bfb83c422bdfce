/*
 * Reads the main layout's height into spareInt and a third of it into keyboardThreshold, then
 * re-anchors the lesson chronometer and the student page number text from the parent's bottom edge
 * to its top edge without moving them.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.widget.RelativeLayout;

class OnlineLayoutAdjustRunnable implements Runnable {
    final TeachingOlineFragment fragment;

    OnlineLayoutAdjustRunnable(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.spareInt = this.fragment.mainLayout.getHeight();
        // Integer division: a 1000 px layout gives a threshold of 333.
        this.fragment.keyboardThreshold = this.fragment.spareInt/ 3;
        // pin both views to the top at their current position
        RelativeLayout.LayoutParams chronometerParams = (RelativeLayout.LayoutParams)this.fragment.lessonChronometer.getLayoutParams();
        // getTop() is the view's present distance from its parent's top, so this margin holds it
        // where it was drawn.
        chronometerParams.topMargin = this.fragment.lessonChronometer.getTop();
        chronometerParams.bottomMargin = 0;
        // Rule 12 is ALIGN_PARENT_BOTTOM and 10 is ALIGN_PARENT_TOP; dropping the bottom rule
        // leaves the top anchor as the only vertical one.
        chronometerParams.removeRule(12);
        chronometerParams.addRule(10);
        this.fragment.lessonChronometer.setLayoutParams(chronometerParams);
        RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams)this.fragment.stuPageNumText.getLayoutParams();
        // Unlike the chronometer, the page text's bottom margin is left as it was.
        pageParams.topMargin = this.fragment.stuPageNumText.getTop();
        pageParams.removeRule(12);
        pageParams.addRule(10);
        this.fragment.stuPageNumText.setLayoutParams(pageParams);
    }
}
