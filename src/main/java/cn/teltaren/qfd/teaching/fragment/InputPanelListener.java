/*
 * Bridges chat keyboard events to the phone fragment. Showing or hiding the panel toggles the
 * keyboard view and the toolbar's chat state, and copies the typed text into the landscape view.
 * Sending or picking a face calls the fragment's send path. Emoji input edits the text box, and
 * the input length picks the send button background.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.Faceicon;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.widget.ChatKeyboardListener;
import cn.teltaren.android.qtapplib.widget.EmojiInputHelper;
import cn.teltaren.android.qtapplib.widget.Emojicon;
import cn.teltaren.qfd.teaching.R;

class InputPanelListener implements ChatKeyboardListener {

    final TeachingOneToOnePhoneFragment fragment;

    InputPanelListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPanelShown() {
        // Panel changes only touch the views when the fragment's static orientationMode is 0. In
        // any other mode both callbacks do nothing.
        if (TeachingOneToOnePhoneFragment.orientationMode == 0) {
            fragment.chatKeyboard.setVisibility(View.VISIBLE);
            fragment.toolbarView.setChatSelected(true);
            // Copying the box text keeps the landscape view's input in step with what was typed
            // here.
            fragment.landscapeView.setInputText(fragment.chatKeyboard.getEditTextBox().getText().toString());
        }
    }

    @Override
    public void onPanelHidden() {
        if (TeachingOneToOnePhoneFragment.orientationMode == 0) {
            fragment.chatKeyboard.hideSoftKeyboard(fragment.getActivity());
            fragment.chatKeyboard.hidePanel();
            fragment.chatKeyboard.setVisibility(View.INVISIBLE);
            fragment.toolbarView.setChatSelected(false);
            fragment.landscapeView.setInputText(fragment.chatKeyboard.getEditTextBox().getText().toString());
        }
    }

    @Override
    public void onSend(String text) {
        fragment.sendChatMessage();
        // After sending, both the panel and the soft keyboard are closed.
        fragment.chatKeyboard.hidePanel();
        fragment.chatKeyboard.hideSoftKeyboard(fragment.getActivity());
    }

    @Override
    public void onFaceSelected(Faceicon icon) {
        // The icon itself is not passed on, so what gets sent depends entirely on the fragment's
        // sendChatMessage.
        fragment.sendChatMessage();
    }

    @Override
    public void onEmojiSelected(Emojicon emoji) {
        // Appends the emoji at the end of the text box.
        fragment.chatKeyboard.getEditTextBox().append(emoji.getEmoji());
    }

    @Override
    public void onBackspace(Emojicon emoji) {
        EmojiInputHelper.backspace(fragment.chatKeyboard.getEditTextBox());
    }

    @Override
    public void onFunctionSelected(int position) {

    }

    @Override
    public void onInputLengthChanged(int position) {
        // An empty box gets a plain send background, a different color on pad builds; any text
        // gives the orange button.
        if (position == 0) {
            if (ProjectConfig.IS_PAD_PROJECT) {
                fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.rectangle_464646_bg);
            } else {
                fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.rectangle_d6d9d9_bg);
            }
        } else {
            fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.public_button_background_orange_not_border);
        }
    }
}
