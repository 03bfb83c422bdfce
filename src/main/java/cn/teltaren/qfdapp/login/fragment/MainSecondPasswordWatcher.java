/*
 * Watches the code field on the main login screen: the clear-code button shows only while a code
 * is entered, and login is enabled only when code and phone are both non-empty.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class MainSecondPasswordWatcher implements TextWatcher {

    final AppLoginMainFragment fragment;

    MainSecondPasswordWatcher(AppLoginMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(fragment.getCode())) {
            fragment.clearCodeButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearCodeButton.setVisibility(View.VISIBLE);
        }
        // Like the password watcher, this check does not consult isSmsMode.
        fragment.loginButton.setEnabled(fragment.getCode().length() > 0 && fragment.getPhone().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
