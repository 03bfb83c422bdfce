/*
 * Callback for a lesson-state request, where lessonAction picks the follow-up work. Both outcomes
 * hide the progress dialog first. For action 1, success stops the pre-lesson countdown, sends
 * state "6" and shows the video-on hint, while failure offers a retry through
 * RetryStartClickListener. For action 2, success and failure run the same end-of-lesson steps, so
 * the lesson is closed on this device even when the server call fails.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfd.teaching.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class LessonStateCallback extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
    final TeachingOneToOneFragment fragment;
    /**
     * Only 1 and 2 trigger work; with any other value both overrides just hide the progress
     * dialog.
     */
    final int lessonAction;

    LessonStateCallback(TeachingOneToOneFragment fragment, BaseFragment baseFragment, int lessonAction) {
        super(baseFragment);
        this.fragment = fragment;
        this.lessonAction = lessonAction;
    }

    @Override
    public void onSucceed(ResponseT baseRespResponseT, Retrofit retrofit) {
        super.onSucceed(baseRespResponseT, retrofit);
        fragment.hidenProgessDialog();
        //更改课堂状态
        if (lessonAction == 1) {
            // Resetting a non-negative value to -1 makes OneToOneLessonCountdownTask stop rescheduling
            // itself.
            if (fragment.olineBean.getTimeBeforeLesson() >= 0) {
                fragment.olineBean.setTimeBeforeLesson(-1);
            }

            // Sent only after timeBeforeLesson has been reset, so the countdown stops before the
            // state is announced.
            fragment.roleController.sendLessonState("6");
            fragment.showHintResource(R.string.teaching_class_video_on, true);
        }

        if (lessonAction == 2) {
            fragment.olineBean.setLessonOn(false);
            fragment.setLessonState(3);
            DebugUtils.printLogD("liutong", "测试一下");
            fragment.showHintResource(R.string.teaching_class_over, true);
            fragment.showAfterLessonView();
        }


    }

    @Override
    public void onCodeError(String s, String s1) {
        super.onCodeError(s, s1);
        fragment.hidenProgessDialog();
        if (lessonAction == 1) {
            // Cancel gets no listener and only dismisses the dialog. Retry receives this callback
            // so that the listener can reach the fragment.
            AlertDialogUtil.showAlertDialog(fragment.activity, 0, R.string.start_lesson_failed_hint, R.string.cancle, R.string.retry, null,
                    new RetryStartClickListener(this));
        }

        if (lessonAction == 2) {
            fragment.olineBean.setLessonOn(false);
            // Same steps as the success branch except the debug log, so a failed end request still
            // turns the lesson off locally.
            fragment.setLessonState(3);
            fragment.showHintResource(R.string.teaching_class_over, true);
            fragment.showAfterLessonView();
        }


    }
}
