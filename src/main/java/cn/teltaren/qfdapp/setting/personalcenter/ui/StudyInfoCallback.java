package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.StudyInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**
 * Fills the study progress, the course count text and the assistant phone from the study info
 * response.
 */
class StudyInfoCallback extends BaseCallBackContext<StudyInfoResp, ResponseT<StudyInfoResp>> {

    final SettingPhonePersonCenterFragment fragment;

    StudyInfoCallback(SettingPhonePersonCenterFragment fragment, BaseFragment baseFragment, Object resp) {
        super(baseFragment, resp);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT<StudyInfoResp> responseT, Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        StudyInfoResp resp = responseT.getBizData();
        if (resp == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        } else {
            fragment.assistantPhone = resp.getAssistantPhone();
            // Whole percent, truncated. For example, 3 of 8 courses gives 300 / 8 = 37. A course
            // count of 0 gives 0 and avoids division by zero.
            int progress = resp.getCourseCount() > 0 ? resp.getPastCourseCount() * 100 / resp.getCourseCount() : 0;
            fragment.studyProgress.setProgress(progress);
            // Shows the raw counts, for example "已学习3/8课时".
            fragment.courseCountText.setText("已学习" + resp.getPastCourseCount() + "/" + resp.getCourseCount() + "课时");
        }
    }

    @Override
    public void onCodeError(String errorCode, String errorMsg) {
        super.onCodeError(errorCode, errorMsg);
    }
}
