/*
 * Caps a phone number field at eleven characters after each edit.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
    /** 手机号的位数 */
    private static final int PHONE_LENGTH = 11;
    final SettingPhoneTellNoActivity activity;

    PhoneTextWatcher(SettingPhoneTellNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input past eleven digits is cut.
        if (s.length() > PHONE_LENGTH) {
            // Deleting here edits the text again and re-enters afterTextChanged. On that inner
            // call the length is eleven and nothing more is cut, so pasting 13 digits drops the
            // last 2.
            s.delete(PHONE_LENGTH, s.length());
        }
    }
}
