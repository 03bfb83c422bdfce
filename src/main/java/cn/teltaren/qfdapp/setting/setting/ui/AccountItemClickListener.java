/*
 * Handles taps in the account list. The tapped entry's user info is looked up by position. An
 * entry with role 1 is refused with a toast, and any other entry starts an account switch unless
 * it is already the selected one.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.qfdapp.setting.R;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final SettingPhoneAcountManagerActivity hostActivity;

    AccountItemClickListener(SettingPhoneAcountManagerActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfoBean clickedUserInfo = hostActivity.accountAdapter.getUserInfoAt(position);
        if (clickedUserInfo != null) {
            // Role 1 is checked before the selection test, so a role 1 entry gets the toast even
            // when it is the selected row.
            if (clickedUserInfo.getRole() == 1) {
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.login_tea_can_not_login), Toast.LENGTH_SHORT).show();
            } else if (hostActivity.selectedUserIndex != position) {
                hostActivity.switchAccount(position);
            }
        }
    }
}
