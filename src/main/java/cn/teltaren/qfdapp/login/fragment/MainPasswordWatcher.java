/*
 * Watches the password field on the main login screen: the clear-password button is visible only
 * while a password exists, and login is enabled only when password and phone are both non-empty.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class MainPasswordWatcher implements TextWatcher {

    final AppLoginMainFragment fragment;

    MainPasswordWatcher(AppLoginMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(fragment.getPassword())) {
            fragment.clearPasswordButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearPasswordButton.setVisibility(View.VISIBLE);
        }
        // This check does not consult isSmsMode, unlike the account watcher, which uses the code
        // in that mode.
        fragment.loginButton.setEnabled(fragment.getPassword().length() > 0 && fragment.getPhone().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
