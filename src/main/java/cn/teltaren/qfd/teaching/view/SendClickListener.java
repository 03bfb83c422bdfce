/*
 * Forwards taps on the chat send button to sendChatMessage of the one-to-one fragment if set,
 * otherwise of the one-to-many fragment; with neither set, nothing is sent.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

class SendClickListener implements View.OnClickListener {

    final GroupChatPanelView owner;

    SendClickListener(GroupChatPanelView panelView)
    {
        owner = panelView;
    }

    @Override
    public void onClick(View view) {
        if (owner.oneToOneFragment != null){
           owner.oneToOneFragment.sendChatMessage();
        }else if (owner.oneToManyFragment != null){
            owner.oneToManyFragment.sendChatMessage();
        }
    }
}
