/*
 * Dismisses the step-one fragment's dialog first, then hands off to the fragment's finishActivity.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.view.View;

class DialogFinishClickListener implements View.OnClickListener {

    final AppLoginRegisterStepOneFragment fragment;

    DialogFinishClickListener(AppLoginRegisterStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        fragment.finishActivity();
    }
}
