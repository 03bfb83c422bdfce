/*
 * Opens or closes the chat side panel in the one-to-one case, then has that fragment update or
 * reset its course area. It is created only by the one-to-one constructor of GroupChatPanelView,
 * which sets that fragment field.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

class OneToOneChatToggleListener implements View.OnClickListener {

    final GroupChatPanelView owner;

    OneToOneChatToggleListener(GroupChatPanelView panelView) {
        owner = panelView;
    }

    @Override
    public void onClick(View view) {
        if (owner.panelController.getState() == 0) {
            //显示 侧边栏

            owner.panelController.showItem(0);
            owner.oneToOneFragment.updateCourseAreaLandscape();
        } else {
            //隐藏 侧边栏
            owner.panelController.hideItem(0);
            owner.oneToOneFragment.resetCourseAreaLandscape();
        }
    }
}
