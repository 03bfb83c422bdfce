/*
 * Handles the section list reply for BaseDataManager. A valid reply is stored in
 * owner.sectionList, saved by posting owner.saveSectionTask, and counts toward the shared total
 * whose third valid reply reports success. A code error reports failure.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SectionResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SectionCallBack extends BaseCallBackContext<SectionResp, ResponseT<SectionResp>> {
    final BaseDataManager owner;
    SectionCallBack(final BaseDataManager owner, Context context, BaseContextInterface stateInterface, Object tag) {
        super(context, stateInterface, tag);
        this.owner = owner;
    }

    @Override
    public void onSucceed(ResponseT<SectionResp> responseT, Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        // retryCount is shared with BaseDataGradeCallBack and SubjectCallBack and rises only
        // after validation, so a bad response does not count.
        SectionResp sectionResp = responseT.getBizData();
        // On bad data the counter is left as is, nothing is saved and failure is reported.
        if (sectionResp == null || sectionResp.items == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            owner.notifyFail();
            return;
        }
        owner.retryCount++;
        // Logs the running count as an error-level message.
        DebugUtils.printLogE("" + owner.retryCount);

        owner.sectionList = sectionResp.items;
        // Posted after sectionList is assigned because the save task reads that field.
        ThreadPoolManager.postShortTask(owner.saveSectionTask);

        // This fires only if this reply arrives last of the three. For example, when grades and
        // subjects have already made the count 2, this increment makes 3 and notifySuccess runs.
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
