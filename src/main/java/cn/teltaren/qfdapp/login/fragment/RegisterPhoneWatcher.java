/*
 * Updates register step one after edits to the watched field: the code clear view shows only while
 * a verify code is present, and next is enabled only when code and phone are both non-empty.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class RegisterPhoneWatcher implements TextWatcher {

    final AppLoginRegisterStepOneFragment fragment;

    RegisterPhoneWatcher(AppLoginRegisterStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (TextUtils.isEmpty(fragment.getVerifyCode())) {
            fragment.clearCodeView.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearCodeView.setVisibility(View.VISIBLE);
        }
        // Both values are read from the fragment rather than from s, so the result does not depend
        // on which field fired.
        fragment.nextButton.setEnabled(fragment.getVerifyCode().length() > 0 && fragment.getPhone().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
