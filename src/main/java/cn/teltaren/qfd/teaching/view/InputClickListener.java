/*
 * Handles taps on the chat input field. The one-to-one fragment is asked to show its keyboard,
 * otherwise the one-to-many fragment its chat input; with neither set, nothing happens.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

class InputClickListener implements View.OnClickListener {

    final GroupChatPanelView owner;

    InputClickListener(GroupChatPanelView panelView) {
        owner = panelView;
    }

    @Override
    public void onClick(View view) {
        if (owner.oneToOneFragment != null) {
            owner.oneToOneFragment.showChatKeyboard();
        } else if (owner.oneToManyFragment != null) {
            owner.oneToManyFragment.showChatInput();
        }

    }
}
