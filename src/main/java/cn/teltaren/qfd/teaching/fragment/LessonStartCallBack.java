/*
 * Handles server replies for starting (action 1) and ending (action 2) a lesson. Each reply first
 * hides the progress dialog. A successful start clears the pre-class countdown, sends status "6",
 * sets lesson state 2 and reselects the current page. A failed start offers a retry dialog. Ending
 * sets state 3 and shows the after-lesson view on both success and code error, so the lesson ends
 * locally whatever the server replies.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.qfd.teaching.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/** 开始上课和结束上课回调 */
class LessonStartCallBack extends
		BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {

	/**
	 * 用于区分调用了开始课堂和结束课堂的接口请求数据
	 */
	private static final int START_CLASS_STATE = 1;
	private static final int END_CLASS_STATE = 2;

	final TeachingOlineFragment fragment;
	
	/**
	 * This comes from the constructor and is compared only with START_CLASS_STATE and
	 * END_CLASS_STATE. Any other value does nothing beyond hiding the progress dialog.
	 */
	private int action;

	LessonStartCallBack(TeachingOlineFragment parent, BaseFragment fragment,
			int action) {
		super(fragment);
		this.fragment = parent;
		this.action = action;
	}

	@Override
	public void onSucceed(ResponseT<BaseResp> respData, Retrofit retrofit) {
		super.onSucceed(respData, retrofit);
		this.fragment.hidenProgessDialog();
		if (action == START_CLASS_STATE) {
			// A non-negative timeBeforeLesson means the pre-class countdown is still active.
			// Setting it to -1 marks it finished, so the teacher's pre-class layout is hidden only
			// once.
			if (this.fragment.onlineBean.getTimeBeforeLesson() >= 0) {
				this.fragment.onlineBean.setTimeBeforeLesson(-1);
				this.fragment.teacherTimeBeforeClassLayout.setVisibility(View.GONE);
			}
			// The status is sent before the local lesson state changes to 2.
			this.fragment.doodleSyncController.sendStatus("6");
			// 课程状态调整为上课
			this.fragment.updateLessonState(2);
			this.fragment.showHintRes(R.string.teaching_class_video_on,
					true);
			// Reselecting the current page after the state change lets the page be shown again
			// under the started-lesson state.
			this.fragment.selectPage(this.fragment.onlineBean
					.getCurPage());
		}
		if (action == END_CLASS_STATE) {
			this.fragment.onlineBean.setLessonOn(false);
			// 课程状态调整为下课
			this.fragment.updateLessonState(3);
			this.fragment.showHintRes(R.string.teaching_class_over, true);
			if (this.fragment.spareView != null) this.fragment.spareView.setVisibility(View.GONE);
			// 显示课后界面
			this.fragment.showAfterLessonView();
		}
	}

	@Override
	public void onCodeError(String code, String desc) {
		super.onCodeError(code, desc);
		this.fragment.hidenProgessDialog();
		// Only a failed start offers a retry. RetryClickListener calls updateClassStatus(1) again,
		// but only while lessonStartTime is still 0. The cancel button has no listener.
		if (action == START_CLASS_STATE) {
			AlertDialogUtil.showAlertDialog(this.fragment.hostActivity, 0, R.string.start_lesson_failed_hint, 
            		R.string.cancle, R.string.retry, null,
            		new RetryClickListener(this)); 
		}
		// This repeats the successful end-of-lesson steps, so a server error does not leave the
		// lesson on. spareView is checked for null because it may not exist.
		if (action == END_CLASS_STATE) {
			this.fragment.onlineBean.setLessonOn(false);
			// 课程状态调整为下课
			this.fragment.updateLessonState(3);
			this.fragment.showHintRes(R.string.teaching_class_over, true);
			if (this.fragment.spareView != null) this.fragment.spareView.setVisibility(View.GONE);
			// 显示课后界面
			this.fragment.showAfterLessonView();
		}
	}
}
