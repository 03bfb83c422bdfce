/*
 * Keeps the repeat-password clear button of the find-password second step visible only while that
 * field has text.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class RepeatPasswordTextWatcher implements TextWatcher {

    final AppLoginFindPassworldStepTwoFragment fragment;

    RepeatPasswordTextWatcher(AppLoginFindPassworldStepTwoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rechecked on each change through the fragment's getter; INVISIBLE rather than GONE keeps
        // the layout from shifting when the field empties.
        fragment.clearRepeatButton.setVisibility(TextUtils.isEmpty(fragment.getRepeatPassword()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
