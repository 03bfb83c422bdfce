package cn.teltaren.qfd.teaching.view;

import android.view.View;

/**
 * Contract for a panel that can be shown and hidden and that exposes the view it toggles.
 */
public interface TeachingPanel {
    /**
     * show panel
     */
    public void show();

    /**
     * hide panel
     */
    public void hide();

    /**
     * get panel view
     */
    public View getPanelView();
}
