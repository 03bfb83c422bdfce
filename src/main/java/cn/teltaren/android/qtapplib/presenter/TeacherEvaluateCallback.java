/*
 * Handles the response of EvaluatePresenter.loadTeacherEvaluate. It passes the whole EvaluteResp
 * or the error code to the presenter callback with the stored requestCode.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluteResp;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class TeacherEvaluateCallback extends BaseCallBack<cn.thinkjoy.common.protocol.ResponseT<EvaluteResp>> {
    final EvaluatePresenter presenter;
    final int requestCode;

    TeacherEvaluateCallback(EvaluatePresenter presenter, Context context, int requestCode) {
        super(context);
        this.presenter = presenter;
        this.requestCode = requestCode;
    }

    @Override
    public void onSucceed(ResponseT<EvaluteResp> bizData, Retrofit retrofit) {
        // 解析XML ,回到业务代码
        EvaluteResp evaluteResp = bizData.getBizData();
        // A null body is reported only by a toast. onSuccess and onError are both skipped, so a
        // caller waiting on this requestCode gets no reply.
        if (evaluteResp == null) {
            // 获取XML失败
            ToastUtils.toastShort(context, R.string.xml_parser_failed);
        } else {
            // 获取XML成功
            // 真实业务回调
            presenter.callback.onSuccess(evaluteResp, requestCode);
        }
    }

    @Override
    public void onCodeError(String codeInfo, String errorMsg) {
        super.onCodeError(codeInfo, errorMsg);
        presenter.callback.onError(codeInfo, errorMsg, requestCode);
    }
}
