/*
 * Receives the course-order detail reply for SettingMyOrderDetailActivity and hides its progress
 * dialog on success and on error codes. A non-null business payload goes to the activity's
 * showDetail. A missing payload produces a parse-failure toast and a debug log instead.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderDetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class CourseOrderDetailCallBack extends
        BaseCallBackContext<CourseOrderDetailResp, ResponseT<CourseOrderDetailResp>> {
    private final SettingMyOrderDetailActivity detailActivity;

    CourseOrderDetailCallBack(SettingMyOrderDetailActivity detailActivity,
            BaseActivity context, Object token) {
        super(context, token);
        this.detailActivity = detailActivity;
    }

    @Override
    public void onSucceed(ResponseT<CourseOrderDetailResp> e,
            Retrofit retrofit) {
        super.onSucceed(e, retrofit);
        detailActivity.hidenProgessDialog();
        CourseOrderDetailResp resp = e.getBizData();
        // showDetail is not called here, so the activity keeps whatever it showed before.
        if (resp == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT)
                    .show();
            DebugUtils.printLogD("[app]", "没有数据，显示空数据页面吧1");
        } else {
            detailActivity.showDetail(resp);
        }
    }

    @Override
    public void onCodeError(String code, String msg) {
        // The base handling runs first, and this adds only the dialog dismissal and debug logging
        // of the code.
        super.onCodeError(code, msg);
        detailActivity.hidenProgessDialog();
        DebugUtils.printLogD("[app]", "访问失败");
        DebugUtils.printLogD("[app]", "erroeCode=" + code);
    }
}
