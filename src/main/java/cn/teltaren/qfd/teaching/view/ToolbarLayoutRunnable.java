/*
 * Runs after the delay set by adjustLayoutDelayed to place each pop-up panel against its toolbar
 * button and to pin the tool row by its current top offset instead of the parent's bottom edge;
 * show is passed unchanged to each positionPanel call.
 */
package cn.teltaren.qfd.teaching.view;

import cn.teltaren.qfd.teaching.utils.SlideAnimationUtils;

/**
 * 工具栏面板位置调整的 Runnable。
 * 调整颜色面板、图形面板、相机面板的位置以及工具栏自身的锚点。
 */
class ToolbarLayoutRunnable implements Runnable {
    ToolbarLayoutRunnable(TeachingToolbar teachingToolbar, boolean flag) {
        this.toolbar = teachingToolbar;
        this.show = flag;
    }

    @Override
    public void run() {
        // layoutAdjusted makes later posts do nothing, so the anchoring change is applied only
        // once.
        if (!this.toolbar.layoutAdjusted) {
            SlideAnimationUtils.positionPanel(
                    this.toolbar.colorLayout,
                    this.toolbar.colorFrame,
                    this.show);
            SlideAnimationUtils.positionPanel(
                    this.toolbar.shapeLayout,
                    this.toolbar.shapeFrame,
                    this.show);
            SlideAnimationUtils.positionPanel(
                    this.toolbar.cameraLayout,
                    this.toolbar.cameraFrame,
                    this.show);
            // The cast requires toolsLayout to sit in a RelativeLayout.
            android.widget.RelativeLayout.LayoutParams layoutParams =
                    (android.widget.RelativeLayout.LayoutParams) this.toolbar.toolsLayout.getLayoutParams();
            // Rule 12 is ALIGN_PARENT_BOTTOM and rule 10 is ALIGN_PARENT_TOP. Setting the margin
            // to the row's current top holds it at its present offset from the parent's top, so
            // later height changes no longer move it.
            layoutParams.topMargin = this.toolbar.toolsLayout.getTop();
            layoutParams.removeRule(12);
            layoutParams.addRule(10);
            this.toolbar.toolsLayout.setLayoutParams(layoutParams);
            this.toolbar.layoutAdjusted = true;
        }
    }

    final TeachingToolbar toolbar;
    final boolean show;
}
