/*
 * Editor-action handler for the chat input: a send action posts the message, resets the chat
 * keyboard and hides it, and other action ids are ignored.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    final TeachingOlineFragment fragment;

    SearchEditorActionListener(TeachingOlineFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        // 4 is the "send" IME action
        if (actionId == 4)
        {
            fragment.sendChatMessage();
            fragment.chatKeyboard.reset();
            fragment.chatKeyboard.hideKeyboard(fragment.getActivity());
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
