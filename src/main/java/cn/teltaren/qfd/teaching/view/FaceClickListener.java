/*
 * Handles taps on the chat panel's face button: the one-to-one fragment gets showChatInputMode,
 * otherwise the one-to-many fragment gets showChatKeyboard; with neither set, nothing happens.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

class FaceClickListener implements View.OnClickListener {

    final GroupChatPanelView owner;

    FaceClickListener(GroupChatPanelView panelView) {
        owner = panelView;
    }

    @Override
    public void onClick(View view) {
        if (owner.oneToOneFragment != null){
           owner.oneToOneFragment.showChatInputMode();
        }else if (owner.oneToManyFragment != null){
            owner.oneToManyFragment.showChatKeyboard();
        }

    }
}
