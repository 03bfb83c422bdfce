/*
 * Dialog listener for the sidebar's assistant toggle: it requests the opposite of the shared
 * assistantState (0 when it is 1, and 1 otherwise) through applyAssistantChange with option 1.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

class AssistantClickListener implements View.OnClickListener {
    final TeachingSidebar owner;

    AssistantClickListener(TeachingSidebar sidebar) {
        this.owner = sidebar;
    }

    @Override
    public void onClick(View v) {
        int v2 = 1;
        if (TeachingSidebar.assistantState == 1) {
            v2 = 0;
        } else if (TeachingSidebar.assistantState == 0) {
            v2 = 1;
        }
        owner.applyAssistantChange(v2, 1);
    }
}
