/*
 * Ends an account switch. Both outcomes hide the progress dialog, and only success copies
 * pendingIndex into selectedUserIndex, so a failed switch leaves the previous selection in place.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import cn.teltaren.android.qtapplib.account.ResultListener;

class AccountSwitchCallback implements ResultListener {
    final SettingPhoneAcountManagerActivity hostActivity;

    AccountSwitchCallback(SettingPhoneAcountManagerActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onSuccess() {
        hostActivity.hidenProgessDialog();
        hostActivity.selectedUserIndex = hostActivity.pendingIndex;
    }

    @Override
    public void onFail() {
        hostActivity.hidenProgessDialog();
    }
}
