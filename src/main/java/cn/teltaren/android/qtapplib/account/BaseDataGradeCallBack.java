/*
 * Handles the grade list reply for BaseDataManager. A valid reply is stored in owner.gradeList,
 * saved by posting owner.saveGradeTask, and success is reported once the shared retryCount reaches
 * 3. Missing biz data or items shows a parse-failed toast and reports failure, as does a code
 * error.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class BaseDataGradeCallBack extends BaseCallBackContext<GradeResp, ResponseT<GradeResp>> {
    final BaseDataManager owner;
    BaseDataGradeCallBack(final BaseDataManager owner, Context context, BaseContextInterface stateInterface, Object tag) {
        super(context, stateInterface, tag);
        this.owner = owner;
    }

    @Override
    public void onSucceed(ResponseT<GradeResp> responseT, Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        // Shared with the section and subject callbacks; it counts only once the response passes
        // validation below.
        GradeResp gradeResp = responseT.getBizData();
        if (gradeResp == null || gradeResp.items == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            owner.notifyFail();
            return;
        }
        owner.retryCount++;

        owner.gradeList = gradeResp.items;
        // The save task reads owner.gradeList, so the field must be assigned before posting.
        ThreadPoolManager.postShortTask(owner.saveGradeTask);

        // Exact equality fires only on the reply that makes the count 3. For example, counts of 1
        // and 2 from the other two callbacks make this the third.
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
