/*
 * Handles the server's message list reply: a null response or null bizData shows a parse-failure
 * toast and stops, and a non-null item list goes to PushMessageManager.handleResult for saving and
 * listener notification.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.message.MessageListResp;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

class MessageListCallback extends BaseCallBack<ResponseT<MessageListResp>> {
    final PushMessageManager manager;
    final Context toastContext;

    /**
     * The first Context goes to BaseCallBack and the second is used only for the toasts;
     * requestMessageList passes the same one for both.
     */
    MessageListCallback(PushMessageManager manager, Context handle, Context toastContext) {
        super(handle);
        this.manager = manager;
        this.toastContext = toastContext;
    }

    @Override
    public void onSucceed(ResponseT<MessageListResp> result, Retrofit retrofit) {
        if (result == null) {
            Toast.makeText(toastContext, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        MessageListResp resp = result.getBizData();

        if (resp == null) {
            Toast.makeText(toastContext, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        List<PushMessageBean> msgList = resp.getItems();
        // A null items list is dropped silently, but an empty one still goes on, so the store is
        // reloaded and listeners notified even with nothing new.
        if (msgList != null) {
            manager.handleResult(msgList);
        }
    }

    @Override
    public void onCodeError(String code, String message) {
        super.onCodeError(code, message);
    }
}
