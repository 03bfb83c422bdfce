/*
 * Reacts to the chat keyboard widget's callbacks for the one-to-one fragment: panel shown and
 * hidden, text sent, face or emoji picked, backspace, and input length changes. Panel show and
 * hide act only while the fragment's static lesson state is 0; the other callbacks act in any
 * state. Sending goes through the fragment's sendChatMessage, and the text argument of onSend is
 * not passed on.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.Faceicon;
import cn.teltaren.android.qtapplib.widget.ChatKeyboardListener;
import cn.teltaren.android.qtapplib.widget.Emojicon;
import cn.teltaren.android.qtapplib.widget.EmojiInputHelper;
import cn.teltaren.qfd.teaching.R;

class EmojiPanelListener implements ChatKeyboardListener {
    final TeachingOneToOneFragment fragment;

    EmojiPanelListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPanelShown() {
        if(TeachingOneToOneFragment.sLessonState == 0) {
            this.fragment.chatKeyboard.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPanelHidden() {
        if(TeachingOneToOneFragment.sLessonState == 0) {
            // The soft input is hidden before the panel is reset and the keyboard view is hidden.
            this.fragment.chatKeyboard.hideSoftInput(this.fragment.getActivity());
            this.fragment.chatKeyboard.resetPanel();
            // 4 is View.INVISIBLE, so the keyboard stops showing but keeps its place in the
            // layout.
            this.fragment.chatKeyboard.setVisibility(4);
        }

    }

    /**
     * Function selection is ignored.
     */
    @Override
    public void onFunctionSelected(int state) {
    }

    @Override
    public void onSend(String text) {
        this.fragment.sendChatMessage();
        this.fragment.chatKeyboard.resetPanel();
        this.fragment.chatKeyboard.hideSoftInput(this.fragment.getActivity());
    }

    @Override
    public void onFaceSelected(Faceicon faceicon) {
        // A face pick sends at once through the same path as onSend, but leaves the panel and soft
        // input as they are.
        this.fragment.sendChatMessage();
    }

    @Override
    public void onInputLengthChanged(int length) {
        // Grey send button when the box is empty, orange once it holds at least one character.
        if(length == 0) {
            this.fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.rectangle_d6d9d9_bg);
        } else {
            this.fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.public_button_background_orange_not_border);
        }

    }

    @Override
    public void onEmojiSelected(Emojicon emojicon) {
        // TextView.append adds the emoji text at the end of the box, not at the cursor.
        this.fragment.chatKeyboard.getEditTextBox().append(emojicon.getEmoji());
    }

    @Override
    public void onBackspace(Emojicon emojicon) {
        EmojiInputHelper.backspace(this.fragment.chatKeyboard.getEditTextBox());
    }
}
