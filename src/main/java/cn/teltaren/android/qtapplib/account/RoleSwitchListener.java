/*
 * Listener held in RoleSwitcher.listener and handed to HeadImageUploader. On success it reloads
 * the account list and current user from storage into the switcher, then calls onLoginComplete
 * with the switcher's context; onFail does nothing.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

class RoleSwitchListener implements ResultListener {
    final RoleSwitcher owner;
    RoleSwitchListener(RoleSwitcher roleSwitcher){
        owner = roleSwitcher;
    }
    @Override
    public void onSuccess() {
        owner.userInfoResp = AppPreferences.getInstance().getUserInfoItems();
        owner.userInfo = UserInfoHelper.getUserInfo();
        owner.onLoginComplete(owner.context);
    }

    @Override
    public void onFail() {

    }
}
