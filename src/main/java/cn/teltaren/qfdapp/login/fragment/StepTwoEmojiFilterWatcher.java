/*
 * Strips emoji from the username field of register step two after each edit. It detaches itself
 * while rewriting so setText does not re-enter this watcher, and it rewrites only when filtering
 * changed the text.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.teltaren.android.qtapplib.utils.StringUtils;

class StepTwoEmojiFilterWatcher implements TextWatcher {

    final AppLoginRegisterStepTwoFragment fragment;

    StepTwoEmojiFilterWatcher(AppLoginRegisterStepTwoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing happens for empty text or a field not yet bound.
        if (fragment.usernameEdit != null && !TextUtils.isEmpty(s.toString())) {
            String content = StringUtils.filterEmoji(s.toString());
            fragment.usernameEdit.removeTextChangedListener(this);
            // The cursor position is read before any rewrite, moved back by the removed characters,
            // and restored once the watcher held in fragment.nameWatcher is attached again.
            int index = fragment.usernameEdit.getSelectionStart();
            if (!s.toString().equals(content)) {
                fragment.usernameEdit.setText(content);
                // A five-character text filtered to three, with the cursor at 5, gives 5 - 2 = 3;
                // the clamp keeps the result between 0 and the new length.
                index = Math.max(0, Math.min(content.length(), index - (s.length() - content.length())));
            }
            fragment.usernameEdit.addTextChangedListener(fragment.nameWatcher);
            fragment.usernameEdit.setSelection(index);
        }
    }
}
