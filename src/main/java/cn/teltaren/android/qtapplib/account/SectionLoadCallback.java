/*
 * Handles the combined section, grade and subject reply for BaseDataManager.loadGradeAndSubject
 * and writes the result into that manager.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionGradeSubjectResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SectionLoadCallback extends BaseCallBackContext<SectionGradeSubjectResp, ResponseT<SectionGradeSubjectResp>> {

    final BaseDataManager manager;

    SectionLoadCallback(BaseDataManager manager,
                               Context ctx, BaseContextInterface baseContext,
                               Object call) {
        super(ctx, baseContext, call);
        this.manager = manager;
    }

    @Override
    public void onSucceed(ResponseT<SectionGradeSubjectResp> sectionGradeSubjectRespResponseT, Retrofit retrofit) {
        super.onSucceed(sectionGradeSubjectRespResponseT, retrofit);

        SectionGradeSubjectResp sgResp = sectionGradeSubjectRespResponseT.getBizData();

        // A missing payload or item list only shows a parse-failure toast. In that case the
        // listener hears neither success nor failure.
        if (sgResp == null || sgResp.items == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        } else {
            // Parsing comes before mixSections is replaced because it copies checked flags from
            // the previous sections. The new items are then saved on the pool, and the listener is
            // told of success.
            manager.parseSectionGradeResp(sgResp);

            manager.mixSections.clear();
            manager.mixSections.addAll(sgResp.items);


            manager.saveAllDataTask.setParameter(sgResp.items);
            manager.saveAllDataTask.postShortTask();
            manager.notifySuccess();
        }
    }

    @Override
    public void onCodeError(String s, String s1) {
        // A server error code reaches the listener as onFail after the base class has handled it.
        super.onCodeError(s, s1);
        manager.notifyFail();
    }
}
