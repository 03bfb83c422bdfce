/*
 * Completion handler for the feedback submit call. Any HTTP response hides the progress dialog,
 * toasts the server alert if there is one, and closes the screen. A network failure hides the
 * dialog and shows a not-connected toast. The screen stays open in that case, keeping the typed
 * content and images so the user can retry.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Response;
import retrofit.Retrofit;

class SubmitCallback extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
    final SettingPhoneFeedbackActivity activity;

    SubmitCallback(SettingPhoneFeedbackActivity activity, BaseActivity baseActivity, Object o) {
        super(baseActivity, o);
        this.activity = activity;
    }

    /**
     * On any response, the server's alert is shown when it is present and the screen closes.
     */
    @Override
    public void onResponse(Response<ResponseT<BaseResp>> response, Retrofit retrofit) {
        activity.hidenProgessDialog();
        // The response, the body and the business data can each be null, for example an error
        // status with no body. They are checked in order before the alert is read.
        if (response != null && response.body() != null && response.body().getBizData() != null) {

            ToastUtils.toast(activity, response.body().getBizData().getAlert(),
                    Toast.LENGTH_SHORT);
        }
        activity.finish();
    }

    @Override
    public void onFailure(Throwable t) {
        // Unlike onResponse, this path does not finish the activity.
        ToastUtils.toast(activity, R.string.network_not_connected, Toast.LENGTH_SHORT);
        activity.hidenProgessDialog();
    }
}
