/*
 * Places a popup panel inside its parent so that it sits just above an anchor view.
 */
package cn.teltaren.qfd.teaching.utils;

import android.view.View;

/**
 * 工具栏弹出面板的定位：面板放在按钮的正上方、水平居中
 */
public class SlideAnimationUtils {

    private static final long SLIDE_DURATION = 200;

    /**
     * 把面板移到锚点按钮上方。slide 为 true 时面板滑到新位置，否则直接放到位
     */
    public static void positionPanel(View panel, View anchor, boolean slide) {
        View parent = (View) panel.getParent();
        if (parent == null) {
            // A panel with no parent has no frame to position against, so nothing is moved.
            return;
        }
        int[] anchorLocation = new int[2];
        int[] parentLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        parent.getLocationOnScreen(parentLocation);
        // Example: anchor at screen x 500, parent at 100, anchor width 80, panel width 200 gives
        // 400 + (80 − 200) / 2 = 340.
        float x = anchorLocation[0] - parentLocation[0] + (anchor.getWidth() - panel.getWidth()) / 2f;
        float y = anchorLocation[1] - parentLocation[1] - panel.getHeight();
        // Keeps the panel within the parent's width and below its top edge; a panel wider than the
        // parent ends up at x 0.
        x = Math.max(0, Math.min(x, parent.getWidth() - panel.getWidth()));
        y = Math.max(0, y);
        if (slide) {
            panel.animate().x(x).y(y).setDuration(SLIDE_DURATION).start();
        } else {
            panel.setX(x);
            panel.setY(y);
        }
    }
}
