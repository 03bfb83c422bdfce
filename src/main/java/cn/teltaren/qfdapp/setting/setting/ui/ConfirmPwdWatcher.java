/*
 * Watches the confirm-password field of SettingPhoneThirdSetPwdActivity. NewPwdWatcher does the
 * mirror check on the new-password field, so the same rule holds whichever field changes.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ConfirmPwdWatcher implements TextWatcher {
    final SettingPhoneThirdSetPwdActivity hostActivity;

    ConfirmPwdWatcher(SettingPhoneThirdSetPwdActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Confirm is enabled only when both password fields are non-empty.
        hostActivity.confirmButton.setEnabled(s.length() > 0 && hostActivity.newPwdEdit.length() > 0);
        // Called on every change after setEnabled, so the activity refreshes the button even when
        // its state is unchanged.
        hostActivity.updateButtonBackground();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
