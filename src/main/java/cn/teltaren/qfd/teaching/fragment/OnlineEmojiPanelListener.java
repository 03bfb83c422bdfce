/*
 * Connects the chat keyboard's callbacks to the fragment. Sending text and picking a face both
 * call sendChatMessage, an emoji is appended to the input box, and backspace is passed to
 * EmojiInputHelper on that same box. The send button's look follows whether the input holds text.
 * Panel show and hide and the function pages have no effect.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.Faceicon;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.widget.ChatKeyboardListener;
import cn.teltaren.android.qtapplib.widget.EmojiInputHelper;
import cn.teltaren.android.qtapplib.widget.Emojicon;
import cn.teltaren.qfd.teaching.R;

class OnlineEmojiPanelListener implements ChatKeyboardListener {

    final TeachingOlineFragment fragment;

    OnlineEmojiPanelListener(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public void onPanelShown() {
    }

    @Override
    public void onSend(final String input) {
        // The input argument is not used; sendChatMessage takes no arguments.
        fragment.sendChatMessage();
    }

    @Override
    public void onFaceSelected(Faceicon face) {
        // A selected face also goes through sendChatMessage, and the face itself is not passed on.
        fragment.sendChatMessage();
    }

    @Override
    public void onEmojiSelected(Emojicon emoji) {
        fragment.chatKeyboard.getEditTextBox().append(emoji.getEmoji());
    }

    @Override
    public void onBackspace(Emojicon emoji) {
        EmojiInputHelper.backspace(fragment.chatKeyboard.getEditTextBox());
    }

    @Override
    public void onFunctionSelected(int page) {
        switch (page) {
            case 1:
                break;
            case 2:
                break;
        }
    }

    @Override
    public void onInputLengthChanged(int hasText) {
        // update your button state(s) here
        if (hasText == 0) {
            if (ProjectConfig.IS_PAD_PROJECT) {
                fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.rectangle_9a9a9a_bg);
                fragment.chatKeyboard.getSendBtn().setTextColor(fragment.getResources().getColor(R.color.line_gray));
            } else {
                fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.rectangle_d6d9d9_bg);
            }

        } else {
            // With text present, both build types get the orange background and white text.
            fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.public_orange_background_orange_border);
            fragment.chatKeyboard.getSendBtn().setTextColor(fragment.getResources().getColor(R.color.white));
        }
    }

}
