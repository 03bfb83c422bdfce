/*
 * Handles clicks on the brush color and line width items of a ColorPanel. The tag index picks one
 * of eight DoodleToolbar actions. The click marks only the clicked item as selected within its
 * group, updates the color preview for color items, hides both panels and lets the listener
 * restore the last tool.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

/**
 * Click listener for brush color and line width items.
 */
class PenToolbarClickListener implements View.OnClickListener {
    final ColorPanel toolbar;

    PenToolbarClickListener(ColorPanel toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        int selectedColorResIndex = (Integer) v.getTag();

        // Tags 0 to 3 pick a color and 4 to 7 pick a line width. Other tags trigger no brush
        // action.
        if (selectedColorResIndex == 0)
            toolbar.doodleToolbar.onBrushRed();
        else if (selectedColorResIndex == 1)
            toolbar.doodleToolbar.onBrushBlack();
        else if (selectedColorResIndex == 2)
            toolbar.doodleToolbar.onBrushBlue();
        else if (selectedColorResIndex == 3)
            toolbar.doodleToolbar.onBrushGreen();
        else if (selectedColorResIndex == 4)
            toolbar.doodleToolbar.onLineSmall();
        else if (selectedColorResIndex == 5)
            toolbar.doodleToolbar.onLineMid();
        else if (selectedColorResIndex == 6)
            toolbar.doodleToolbar.onLineLarge();
        else if (selectedColorResIndex == 7)
            toolbar.doodleToolbar.onLineExtraLarge();

        // Items from colorResIds.length up to index 7 form a second selection group, kept apart
        // from the colors. For example, with four color ids and tag 5, views 4 to 7 are updated
        // and only view 5 is selected, while the color views keep their state.
        if (selectedColorResIndex >= toolbar.colorResIds.length) {
            for (int index = toolbar.colorResIds.length; index < 8; index++) {
                if (index == selectedColorResIndex) {
                    toolbar.colorViews.get(index).setSelected(true);
                } else {
                    toolbar.colorViews.get(index).setSelected(false);
                }
            }
        } else {
            for (int index = 0; index < toolbar.colorResIds.length; index++) {
                if (index == selectedColorResIndex) {
                    toolbar.colorViews.get(index).setSelected(true);
                } else {
                    toolbar.colorViews.get(index).setSelected(false);
                }
            }
        }

        // Only color tags have a preview resource, so a width choice leaves the preview unchanged.
        if (selectedColorResIndex >= 0 && selectedColorResIndex < toolbar.colorResIds.length) {
            toolbar.colorPreview.setBackgroundResource(toolbar.colorResIds[selectedColorResIndex]);
        }

        // Both pop-ups are closed before the listener runs.
        toolbar.brushPanel.setVisibility(View.GONE);
        toolbar.sizePanel.setVisibility(View.GONE);

        if (toolbar.listener != null) {
            toolbar.listener.restoreLastTool(v);
        }
    }
}
