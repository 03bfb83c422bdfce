/*
 * Connects the chat keyboard's callbacks to the one-to-many phone fragment. Showing or hiding the
 * panel only takes effect while the fragment's static orientation is 0, when it toggles the
 * keyboard's visibility and copies the edit box text to the orientation bar. Send and face
 * selection both call the fragment's sendChatMessage; emoji entry and backspace edit the
 * keyboard's text box directly. The send button background follows the input length state.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.Faceicon;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.widget.ChatKeyboardListener;
import cn.teltaren.android.qtapplib.widget.Emojicon;
import cn.teltaren.android.qtapplib.widget.EmojiInputHelper;
import cn.teltaren.qfd.teaching.R;

class InputListener implements ChatKeyboardListener {
    final TeachingOneToManyPhoneFragment fragment;

    InputListener(TeachingOneToManyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPanelShown() {
        // Panel callbacks do nothing unless orientation is 0; in that case the orientation bar's
        // text is synced from the edit box so both show the same draft.
        if(TeachingOneToManyPhoneFragment.orientation == 0) {
            this.fragment.chatKeyboard.setVisibility(View.VISIBLE);
            this.fragment.orientationBar.setInputText(this.fragment.chatKeyboard.getEditTextBox().getText().toString());
        }

    }

    @Override
    public void onPanelHidden() {
        // Hides the soft keyboard before making the keyboard view GONE, then syncs the draft text
        // back to the orientation bar.
        if(TeachingOneToManyPhoneFragment.orientation == 0) {
            this.fragment.chatKeyboard.hideKeyboard(this.fragment.getActivity());
            this.fragment.chatKeyboard.setVisibility(View.GONE);
            this.fragment.orientationBar.setInputText(this.fragment.chatKeyboard.getEditTextBox().getText()
                    .toString());
        }

    }

    @Override
    public void onSend(String text) {
        // The text argument is not passed on; sendChatMessage takes no parameters. The panel and
        // keyboard are then closed.
        this.fragment.sendChatMessage();
        this.fragment.chatKeyboard.hideBottomPanel();
        this.fragment.chatKeyboard.hideKeyboard(this.fragment.getActivity());
    }

    @Override
    public void onFaceSelected(Faceicon faceicon) {
        // The selected faceicon is not passed on; this only calls the parameterless
        // sendChatMessage.
        this.fragment.sendChatMessage();
    }

    @Override
    public void onEmojiSelected(Emojicon emojicon) {
        // Emoji are appended at the end of the text box, not inserted at the cursor.
        this.fragment.chatKeyboard.getEditTextBox().append(emojicon.getEmoji());
    }

    @Override
    public void onBackspace(Emojicon emojicon) {
        EmojiInputHelper.backspace(this.fragment.chatKeyboard.getEditTextBox());
    }

    @Override
    public void onFunctionSelected(int index) {
    }

    @Override
    public void onInputLengthChanged(int state) {
        // State 0 picks one of two drawables depending on ProjectConfig.IS_PAD_PROJECT; any
        // non-zero state uses the orange send-button drawable.
        if(state == 0) {
            if(ProjectConfig.IS_PAD_PROJECT) {
                this.fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.
                        rectangle_464646_bg);
            } else {
                this.fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.
                        rectangle_d6d9d9_bg);
            }
        } else {
            this.fragment.chatKeyboard.getSendBtn().setBackgroundResource(R.drawable.
                    public_button_background_orange_not_border);
        }

    }
}
