/*
 * Handles the server time reply that starts RoleSwitcher's login chain. A non-null reply stores
 * the system time string in owner.serverTime and moves on to loginAnonymous2, which puts that time
 * in the anonymous login request. A code error reports failure to the switcher.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class RoleSwitchServerTimeCallBack extends BaseCallBackContext<ServerTime, ResponseT<ServerTime>> {
    final RoleSwitcher owner;
    RoleSwitchServerTimeCallBack(final RoleSwitcher owner, Context context, BaseContextInterface stateInterface, Object tag) {
        super(context, stateInterface, tag);
        this.owner = owner;
    }

    @Override
    public void onSucceed(ResponseT<ServerTime> responseT, Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        ServerTime serverTime = responseT.getBizData();
        // Null biz data shows a toast and is reported as a failure to the switcher's
        // listener.
        if (serverTime == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            owner.notifyFail();
        } else {
            // Assigned before loginAnonymous2 because that method reads serverTime when building
            // its request.
            owner.serverTime = serverTime.getSystemCurrTime();
            owner.loginAnonymous2();
        }
    }

    @Override
    public void onCodeError(String s, String s1) {
        super.onCodeError(s, s1);
        // A code error ends the chain with no further request.
        owner.notifyFail();
    }
}
