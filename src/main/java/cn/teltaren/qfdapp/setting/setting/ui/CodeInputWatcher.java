/*
 * Watches the verification code field of SettingPhoneThirdBindPhoneActivity and, on each change,
 * recomputes the next button from this text and the activity's phone.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.text.Editable;
import android.text.TextWatcher;

class CodeInputWatcher implements TextWatcher {
    final SettingPhoneThirdBindPhoneActivity hostActivity;

    CodeInputWatcher(SettingPhoneThirdBindPhoneActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Next is enabled only when both the phone and the code are non-empty.
        hostActivity.nextButton.setEnabled(s.length() > 0 && hostActivity.getPhone().length() > 0);
        // Runs after setEnabled on every change, even when the enabled state stays the same.
        // getPhone() must not return null here.
        hostActivity.updateNextButtonBackground();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
