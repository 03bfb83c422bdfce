/*
 * Touch listener that closes the chat keyboard's panel and soft keyboard on any touch. It returns
 * false, so the touched view still handles the event.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.MotionEvent;
import android.view.View;

class HideInputOnTouchListener implements View.OnTouchListener {

    final TeachingOneToOnePhoneFragment fragment;

    HideInputOnTouchListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.chatKeyboard.hidePanel();
        fragment.chatKeyboard.hideSoftKeyboard(fragment.getActivity());
        return false;
    }
}
