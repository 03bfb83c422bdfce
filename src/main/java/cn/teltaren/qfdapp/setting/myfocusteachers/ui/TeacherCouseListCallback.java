/*
 * Receives the sketch list for the full course list screen and passes its items to that activity's
 * mergeSketchStatus. If the body or its items are null, a parse-failure toast is shown instead.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class TeacherCouseListCallback extends BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>> {

    final TeacherCouseListActivity activity;

    TeacherCouseListCallback(final TeacherCouseListActivity owner, final BaseActivity context, final Object tag) {
        super(context, tag);
        activity = owner;
    }

    @Override
    public void onSucceed(final ResponseT<SketchListResp> responseT, final Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        SketchListResp bizData = responseT.getBizData();
        if (bizData != null && bizData.getItems() != null) {
            activity.mergeSketchStatus(bizData.getItems());
        } else {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCodeError(final String code, final String msg) {
        // A code error gets only the base handling; the list and its pull-to-refresh state are not
        // touched here.
        super.onCodeError(code, msg);
    }
}
