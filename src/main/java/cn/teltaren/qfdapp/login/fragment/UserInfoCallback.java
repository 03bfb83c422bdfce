/*
 * On a successful user info request, passes the response, cast to UserInfoResp, to the main login
 * fragment's role dialog; failures are ignored.
 */
package cn.teltaren.qfdapp.login.fragment;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;

class UserInfoCallback implements AccountManager.AccountListener {

    final AppLoginMainFragment fragment;

    UserInfoCallback(AppLoginMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        // The cast throws ClassCastException if response is of another type.
        fragment.showRoleDialog((UserInfoResp) response);
    }

    @Override
    public void onFail(Object message) {

    }
}
