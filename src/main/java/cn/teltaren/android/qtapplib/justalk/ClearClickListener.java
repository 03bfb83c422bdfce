/*
 * Handles the confirm click for a whiteboard clear: it first empties the toolbar's own doodle
 * view, then passes the stored clean action to AgoraDoodleDelegate.sendCleanAction.
 */
package cn.teltaren.android.qtapplib.justalk;

import android.view.View;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;

class ClearClickListener implements View.OnClickListener{
    final DoodleToolbar toolbar;
    final int cleanAction;

    ClearClickListener(DoodleToolbar toolbar, int cleanAction) {
        this.toolbar = toolbar;
        this.cleanAction = cleanAction;
    }

    @Override
    public void onClick(View v) {
        toolbar.doodleView.clear();
        //发消息，清白板
        AgoraDoodleDelegate.sendCleanAction(cleanAction);
    }
}
