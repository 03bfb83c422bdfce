/*
 * Handles the response of EvaluatePresenter.loadStudentEvaluate. It converts a non-null body into
 * an EvaluateByStudent for the presenter callback and forwards errors with the stored requestCode.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudentResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class StudentEvaluateCallback extends BaseCallBack<cn.thinkjoy.common.protocol.ResponseT<EvaluateByStudentResp>> {
    final EvaluatePresenter presenter;
    final int requestCode;

    StudentEvaluateCallback(EvaluatePresenter presenter, Context context, int requestCode) {
        super(context);
        this.presenter = presenter;
        this.requestCode = requestCode;
    }

    @Override
    public void onSucceed(ResponseT<EvaluateByStudentResp> bizData, Retrofit retrofit) {
        // 解析XML ,回到业务代码
        EvaluateByStudentResp evaluteByStudentResp = bizData.getBizData();
        if (null != evaluteByStudentResp) {// 获取XML成功
            // Copies only evaluate, ts and exp into a new EvaluateByStudent, so the caller
            // receives that object rather than the raw response. A null body produces no callback
            // at all, not even an error.
            EvaluateByStudent evaluateByStudent = new EvaluateByStudent();
            evaluateByStudent.setEvaluate(evaluteByStudentResp.getEvaluate());
            evaluateByStudent.setTs(evaluteByStudentResp.getTs());
            evaluateByStudent.setExp(evaluteByStudentResp.getExp());
            // 真实业务回调
            presenter.callback.onSuccess(evaluateByStudent, requestCode);
        }
    }

    @Override
    public void onCodeError(String codeInfo, String errorMsg) {
        super.onCodeError(codeInfo, errorMsg);
        presenter.callback.onError(codeInfo, errorMsg, requestCode);
    }

}
