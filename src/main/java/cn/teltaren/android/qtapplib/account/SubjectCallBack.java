/*
 * Handles the subject list reply for BaseDataManager. A valid reply replaces owner.subjectList, is
 * saved by posting owner.saveSubjectTask, and raises the shared count that reports success at
 * exactly 3. Missing biz data or items shows a parse-failed toast and reports failure, as does a
 * code error.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SubjectResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SubjectCallBack extends BaseCallBackContext<SubjectResp, ResponseT<SubjectResp>> {
    final BaseDataManager owner;
    SubjectCallBack(final BaseDataManager owner, Context context, BaseContextInterface stateInterface, Object tag) {
        super(context, stateInterface, tag);
        this.owner = owner;
    }

    @Override
    public void onSucceed(ResponseT<SubjectResp> responseT, Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        // Shared count; LoadSubjectsTask presets it to 2, so this one valid response alone
        // reaches 3.
        SubjectResp subjectResp = responseT.getBizData();
        if (subjectResp == null || subjectResp.items == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            owner.notifyFail();
            return;
        }
        owner.retryCount++;

        // Replaces the whole list, including any SubjectList that LoadSubjectsTask appended,
        // before SaveSubjectsTask reads it.
        owner.subjectList = subjectResp.items;
        // SaveSubjectsTask stamps these subjects with owner.selectedSectionId, so the section
        // being loaded must be selected before the reply arrives.
        ThreadPoolManager.postShortTask(owner.saveSubjectTask);

        if (owner.retryCount == 3) {
            owner.notifySuccess();
        }
    }

    @Override
    public void onCodeError(String s, String s1) {
        super.onCodeError(s, s1);
        owner.notifyFail();
    }
}
