/*
 * Closes the chat emoji panel and the soft keyboard whenever the view it is attached to is
 * touched.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.MotionEvent;
import android.view.View;

class KeyboardDismissListener implements View.OnTouchListener {

    final TeachingOlineFragment fragment;

    KeyboardDismissListener(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.chatKeyboard.hideEmojiPanel();
        fragment.chatKeyboard.hideSoftKeyboard(fragment.getActivity());
        // Returning false leaves the touch unconsumed, so the touched view still handles the event
        // as usual.
        return false;
    }

}
