/*
 * Handles the response of the evaluation submission from EvaluatePresenter.postEvaluate2. It
 * reports the response alert text or the error to the presenter callback under the stored
 * requestCode.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class PostEvaluateCallback extends BaseCallBack<cn.thinkjoy.common.protocol.ResponseT<BaseResp>> {
    final EvaluatePresenter presenter;
    final int requestCode;

    PostEvaluateCallback(EvaluatePresenter presenter, Context context, int requestCode) {
        super(context);
        this.presenter = presenter;
        this.requestCode = requestCode;
    }

    @Override
    public void onSucceed(ResponseT<BaseResp> bizData, Retrofit retrofit) {
        // 解析XML ,回到业务代码
        BaseResp postEvaluteResp = bizData.getBizData();
        // Only the alert text is forwarded. A null body is dropped without any toast or callback,
        // so the caller hears nothing.
        if (null != postEvaluteResp) {// 获取XML成功
            // 真实业务回调
            presenter.callback.onSuccess(postEvaluteResp.getAlert(), requestCode);
        }
    }

    @Override
    public void onCodeError(String codeInfo, String errorMsg) {
        super.onCodeError(codeInfo, errorMsg);
        presenter.callback.onError(codeInfo, errorMsg, requestCode);
    }
}
