/*
 * Retrofit callback for the notice request that stores the returned items on the NoticeManager and
 * chooses whether to hand them to a listener or start the popup flow.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.baseData.NoticeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Response;
import retrofit.Retrofit;

class NoticeCallBack extends BaseCallBackContext<NoticeResp, ResponseT<NoticeResp>> {
    final NoticeManager owner;

    NoticeCallBack(NoticeManager noticeManager, Context context, BaseContextInterface baseContextInterface, Object data) {
        super(context, baseContextInterface, data);
        owner = noticeManager;
    }

    @Override
    public void onResponse(Response<ResponseT<NoticeResp>> response, Retrofit retrofit) {
        // Cleared first, so a null body or null bizData leaves notices null instead of keeping
        // items from an earlier call.
        owner.notices = null;
        if (response != null && response.body() != null) {
            NoticeResp resp = response.body().getBizData();
            if (resp != null) {
                owner.notices = resp.getItems();
            }
        }

        if (owner.notices != null && owner.notices.size() > 0) {
            // requested is set by requestNotices; true sends the items to the listener via
            // dispatchNotices, false runs queryNoticesAsync. The flag is reset only when items
            // arrived, so an empty response leaves it set.
            if (!owner.requested) {
                owner.queryNoticesAsync();
            } else {
                owner.dispatchNotices();
            }
            owner.requested = false;
        }
    }

    @Override
    public void onFailure(Throwable caught) {
    }
}
