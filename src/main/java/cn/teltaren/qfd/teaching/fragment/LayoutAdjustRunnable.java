/*
 * Once the main layout has been measured, stores its height and a third of that height on the
 * fragment, then re-anchors the lesson chronometer. It must run after layout, since both getHeight
 * and getTop return 0 before the views are laid out.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.widget.RelativeLayout;

class LayoutAdjustRunnable implements Runnable{
    final TeachingOneToOneFragment fragment;

    LayoutAdjustRunnable(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 记录主布局高度及其三分之一
        this.fragment.teacherCount = this.fragment.rlMain.getHeight();
        // Integer division, for example a height of 1000 gives a threshold of 333.
        this.fragment.keyboardHeightThreshold = this.fragment.teacherCount / 3;

        // 计时器由底部对齐改为按当前位置顶部对齐
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.fragment.lessonChronometer.getLayoutParams();
        layoutParams.topMargin = this.fragment.lessonChronometer.getTop();
        layoutParams.bottomMargin = 0;
        // 12 and 10 are RelativeLayout's ALIGN_PARENT_BOTTOM and ALIGN_PARENT_TOP rules; topMargin
        // is set from getTop beforehand so the chronometer keeps its on-screen position after the
        // switch.
        layoutParams.removeRule(12);
        layoutParams.addRule(10);
        this.fragment.lessonChronometer.setLayoutParams(layoutParams);
    }
}
