/*
 * Handles the Retrofit response of the lessoning request enqueued by
 * SchedulePresenter.loadLessoning. It passes the body or the error code to the presenter callback
 * together with the stored requestCode.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.schedule.LessoningResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class LessoningCallback extends BaseCallBack<cn.thinkjoy.common.protocol.ResponseT<LessoningResp>> {
    final SchedulePresenter presenter;
    final int requestCode;

    LessoningCallback(SchedulePresenter presenter, Context context, int requestCode) {
        super(context);
        this.presenter = presenter;
        this.requestCode = requestCode;
    }

    @Override
    public void onSucceed(ResponseT<LessoningResp> bizData, Retrofit retrofit) {
        // 解析XML ,回到业务
        LessoningResp lessoningResp = bizData.getBizData();
        // No null check is made here, so a null body is passed to onSuccess as is.
        presenter.callback.onSuccess(lessoningResp, requestCode);

    }

    @Override
    public void onCodeError(String codeInfo, String errorMsg) {
        super.onCodeError(codeInfo, errorMsg);
        presenter.callback.onError(codeInfo, errorMsg, requestCode);
    }
}
