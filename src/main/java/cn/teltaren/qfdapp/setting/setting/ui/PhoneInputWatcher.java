/*
 * Reacts to edits of the phone field on the bind-phone screen. It keeps the code field, the
 * get-code button and the next button in line with what has been typed.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PhoneInputWatcher implements TextWatcher {
    final SettingPhoneThirdBindPhoneActivity hostActivity;

    PhoneInputWatcher(SettingPhoneThirdBindPhoneActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean z = true;
        if (TextUtils.isEmpty(s.toString().trim())) {
            // A blank or whitespace-only number also clears the code field.
            hostActivity.codeEdit.setText("");
        }
        // The get-code button is only toggled while countdownSeconds holds its reset value of 60.
        // During a countdown its state is left to the countdown handler.
        if (hostActivity.countdownSeconds == 60) {
            hostActivity.getCodeButton.setEnabled(s.length() > 0);
        }
        // Next is enabled only when both the verify code and the phone text are non-empty.
        hostActivity.nextButton.setEnabled(hostActivity.getVerifyCode2().length() <= 0 || s.length() <= 0 ? false : z);
        hostActivity.updateNextButtonBackground();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
