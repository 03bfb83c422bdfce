/*
 * Dismisses the step-one fragment's dialog and empties its code field, leaving the code input
 * blank.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.view.View;

class DialogClearClickListener implements View.OnClickListener {

    final AppLoginRegisterStepOneFragment fragment;

    DialogClearClickListener(AppLoginRegisterStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        fragment.codeEdit.setText("");
    }
}
