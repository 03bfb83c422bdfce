/*
 * On any touch of the attached view, hides the chat keyboard's bottom panel and the soft keyboard.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.MotionEvent;
import android.view.View;

class HideInputTouchListener implements View.OnTouchListener{
    final TeachingOneToManyPhoneFragment fragment;

    HideInputTouchListener(TeachingOneToManyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.fragment.chatKeyboard.hideBottomPanel();
        this.fragment.chatKeyboard.hideKeyboard(this.fragment.getActivity());
        // Returning false leaves the touch unconsumed, so the view still scrolls or clicks as
        // usual after the input is dismissed.
        return false;
    }
}
