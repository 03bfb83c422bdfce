/*
 * Handles the customer-service info request made when the screen resumes. On success it hides the
 * progress dialog and reveals the contact section. It also stores the QQ and phone values on the
 * activity for later taps. On a code error it only hides the dialog. Once the contact section is
 * visible, onResume stops repeating the request.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.SysServiceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ServiceInfoCallback extends BaseCallBackContext<SysServiceResp, ResponseT<SysServiceResp>> {
    final SettingPhoneFeedbackActivity activity;

    ServiceInfoCallback(SettingPhoneFeedbackActivity activity, BaseActivity baseActivity, Object o) {
        super(baseActivity, o);
        this.activity = activity;
    }

    @Override
    public void onSucceed(ResponseT<SysServiceResp> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        SysServiceResp data = response.getBizData();
        activity.hidenProgessDialog();
        // A missing payload shows a parse-failure toast and leaves the contact section hidden, so
        // the next resume requests the info again.
        if (data == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        } else {
            activity.contactLayout.setVisibility(View.VISIBLE);
            activity.serviceQq = data.getQq();
            // When the server sends an empty service time, the label keeps its layout text.
            if(!StringUtils.isEmpty(data.getQqServiceTime())){
                activity.qqServiceTimeText.setText("服务时间 " + data.getQqServiceTime());
            }

            activity.servicePhone = data.getTel();
            if(!StringUtils.isEmpty(data.getTelServiceTime())){
                activity.phoneServiceTimeText.setText("服务时间 " + data.getTelServiceTime());
            }


        }
    }

    @Override
    public void onCodeError(String code, String alert) {
        super.onCodeError(code, alert);
        activity.hidenProgessDialog();
    }

}
