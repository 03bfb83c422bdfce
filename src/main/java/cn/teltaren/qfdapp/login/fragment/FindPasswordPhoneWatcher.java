/*
 * Watches the phone field of find-password step one. Clearing the phone also clears the code and
 * hides the clear button, and every change recomputes which buttons are enabled.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class FindPasswordPhoneWatcher implements TextWatcher {


    final AppLoginFindPassworldStepOneFragment fragment;

    FindPasswordPhoneWatcher(AppLoginFindPassworldStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Spaces are trimmed, so a phone made only of spaces counts as empty.
        String phone = s.toString().trim();
        if (TextUtils.isEmpty(phone)) {
            fragment.codeEdit.setText("");
            fragment.clearPhoneButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearPhoneButton.setVisibility(View.VISIBLE);
        }

        // The get-code button follows the phone only while no countdown runs; 60 is the idle value
        // the countdown handler resets to.
        if (fragment.countdownSeconds == 60) {
            fragment.getCodeButton.setEnabled(phone.length() > 0);
        }
        fragment.nextButton.setEnabled(fragment.getCode().length() > 0 && phone.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
