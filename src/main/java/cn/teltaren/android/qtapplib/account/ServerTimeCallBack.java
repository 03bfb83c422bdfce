/*
 * Receives the server time that AccountManager.requestVerifyCode asked for and, when the body
 * holds a time, passes it to sendVerifyCode with the stored account, handler, type and listener. A
 * null response or null business data shows a toast and closes the dialog. Server errors close the
 * dialog and notify both the handler and the listener.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Handler;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ServerTimeCallBack extends BaseCallBackContext<ServerTime, ResponseT<ServerTime>> {
    final AccountManager owner;
    final BaseFragment fragment;
    final String phone;
    final Handler handler;
    final int type;
    final AccountManager.AccountListener listener;

    ServerTimeCallBack(AccountManager owner, BaseFragment context, Object requestTag, BaseFragment baseFragment, String accountId, Handler handler2, int mType, AccountManager.AccountListener accountListener) {
        super(context, requestTag);
        this.owner = owner;
        this.fragment = baseFragment;
        phone = accountId;
        handler = handler2;
        type = mType;
        listener = accountListener;
    }

    @Override
    public void onSucceed(ResponseT<ServerTime> serverTimeResponseT, Retrofit retrofit) {
        super.onSucceed(serverTimeResponseT, retrofit);
        // Malformed responses close the dialog but notify neither handler nor listener.
        if (null == serverTimeResponseT) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            if (null != fragment) {
                fragment.hidenProgessDialog();
            }
        } else {
            ServerTime serverTime = serverTimeResponseT.getBizData();
            if (null == serverTime) {
                Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                if (null != fragment) {
                    fragment.hidenProgessDialog();
                }
            } else {
                // The dialog stays open here; the verify-code request continues under it.
                owner.sendVerifyCode(fragment, phone, serverTime.getSystemCurrTime(), handler, type, listener);
            }
        }
    }

    @Override
    public void onCodeError(String errorCode, String msg) {
        super.onCodeError(errorCode, msg);
        // Failure reaches the Handler as REQUEST_CODE_FAILURE and the listener as onFail(null),
        // then is logged with TIME_ERROR_MSG in front; either receiver may be null and is then
        // skipped.
        if (null != fragment) {
            fragment.hidenProgessDialog();
        }
        if (null != handler) {
            handler.sendEmptyMessage(AccountManager.REQUEST_CODE_FAILURE);
        }
        if (null != listener) {
            listener.onFail(null);
        }
        AppLogger.getInstance().logVerbose(99,
                AccountManager.TIME_ERROR_MSG + "_errorCode" + errorCode + "_msg" + msg);
    }
}
