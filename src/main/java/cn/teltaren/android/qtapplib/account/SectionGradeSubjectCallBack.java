/*
 * Delivers the combined section, grade and subject reply to a BaseDataManager.ResultCallback
 * supplied at construction, passing the reply's items to onSuccess. It reports only to that
 * callback, not through BaseDataManager's notify methods or its shared counter.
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

class SectionGradeSubjectCallBack extends BaseCallBackContext<SectionGradeSubjectResp, ResponseT<SectionGradeSubjectResp>> {
    final BaseDataManager owner;

    SectionGradeSubjectCallBack(final BaseDataManager owner, Context context, BaseContextInterface stateInterface, Object tag, final BaseDataManager.ResultCallback callback) {
        super(context, stateInterface, tag);
        this.owner = owner;
        this.callback = callback;
    }
    /**
     * May be null, in which case both handlers skip it.
     */
    final BaseDataManager.ResultCallback callback;

    @Override
    public void onSucceed(ResponseT<SectionGradeSubjectResp> responseT, Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        SectionGradeSubjectResp sectionGradeSubjectResp = responseT.getBizData();
        // Missing biz data or items shows a parse-failed toast and returns, so the callback gets
        // neither onSuccess nor onFailure.
        if (sectionGradeSubjectResp == null || sectionGradeSubjectResp.items == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        if (callback != null) {
            // Only a non-null items list reaches onSuccess, so the callback need not check for
            // null.
            callback.onSuccess(sectionGradeSubjectResp.items);
        }
    }

    @Override
    public void onCodeError(String s, String s1) {
        super.onCodeError(s, s1);
        // The callback may be null; onFailure always receives null here.
        if (null != this.callback) {
            this.callback.onFailure(null);
        }
    }
}
