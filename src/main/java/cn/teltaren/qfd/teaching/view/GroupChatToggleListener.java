/*
 * Opens or closes the chat side panel in the one-to-many case, then has that fragment update its
 * course area. It is created only by the one-to-many constructor of GroupChatPanelView, which sets
 * that fragment field.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

class GroupChatToggleListener implements View.OnClickListener {

    final GroupChatPanelView owner;

    GroupChatToggleListener(GroupChatPanelView panelView)
    {
        owner = panelView;
    }

    @Override
    public void onClick(View view) {
        if (owner.panelController.getState() == 0) {
            //显示 侧边栏
            owner.panelController.showItem(0);
            owner.oneToManyFragment.updateLandscapeCourseArea();
        } else {
            //隐藏 侧边栏
            owner.panelController.hideItem(0);
            owner.oneToManyFragment.updateLandscapeCourseAreaFull();
        }
    }
}
