/*
 * Watches the account field on the main login screen. Emptying it clears both the password and the
 * code and hides the clear button; then the login button is enabled according to the current mode.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class MainAccountWatcher implements TextWatcher {

    final AppLoginMainFragment fragment;

    MainAccountWatcher(AppLoginMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = s.toString().trim();
        if (TextUtils.isEmpty(phone)) {
            // Both secret fields are cleared regardless of mode.
            fragment.passwordEdit.setText("");
            fragment.codeEdit.setText("");
            fragment.clearPhoneButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearPhoneButton.setVisibility(View.VISIBLE);
        }
        // In SMS mode login needs phone and code, otherwise phone and password; the get-code
        // button is only touched while the countdown is idle at 60.
        if (fragment.isSmsMode()) {
            if (fragment.countdownSeconds == 60) {
                fragment.getCodeButton.setEnabled(phone.length() > 0);
            }
            fragment.loginButton.setEnabled(phone.length() > 0 && fragment.getCode().length() > 0);
        } else {
            fragment.loginButton.setEnabled(phone.length() > 0 && fragment.getPassword().length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
