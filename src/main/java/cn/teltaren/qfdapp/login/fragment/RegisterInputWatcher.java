/*
 * Watches the phone field of register step one. An empty phone clears the verify code and hides
 * the phone clear view, and every change updates the get-code and next controls.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class RegisterInputWatcher implements TextWatcher {

    final AppLoginRegisterStepOneFragment fragment;

    RegisterInputWatcher(AppLoginRegisterStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(fragment.getPhone())) {
            fragment.codeEdit.setText("");
            fragment.clearPhoneView.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearPhoneView.setVisibility(View.VISIBLE);
        }

        // The get-code text follows the phone only while the countdown is idle at 60, so a running
        // countdown keeps it disabled.
        if (fragment.countdownSeconds == 60) {
            fragment.getCodeText.setEnabled(fragment.getPhone().length() > 0);
        }

        fragment.nextButton.setEnabled(fragment.getVerifyCode().length() > 0 && fragment.getPhone().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {


    }
}
