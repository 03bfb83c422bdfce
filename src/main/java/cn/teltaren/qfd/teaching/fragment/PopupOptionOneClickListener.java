/*
 * Handles the first popup option. It switches the sidebar to tab 0, hides the chat keyboard,
 * resets the drawing tools, opens a course popup with arguments (0, 1, 4) for the current page,
 * and then dismisses the option popup.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.qfd.teaching.view.CoursePopupBuilder;

final class PopupOptionOneClickListener implements View.OnClickListener {

	final TeachingOlineFragment fragment;

	PopupOptionOneClickListener(TeachingOlineFragment parent) {
		this.fragment = parent;
	}

	@Override
	public void onClick(View v) {
		this.fragment.switchSidebarTab(0);
		this.fragment.chatKeyboard.hideKeyboard(this.fragment.context);
		this.fragment.toolController.reset();
		// For courseware type 3 an empty string is passed. Otherwise the URL stored in
		// getAllCourseUrls under the current page index is passed.
		CoursePopupBuilder.create(this.fragment.teachingAreaLayout,
				this.fragment.snapViewLayout, this.fragment.quizStateManager)
				.show(0,
						1,
						4,
						this.fragment.onlineBean.getCurPage(),
						this.fragment.onlineBean.getCurrentType() == 3 ? ""
								: this.fragment.onlineBean.getAllCourseUrls()
										.get(this.fragment.onlineBean
												.getCurPage()));
		this.fragment.testPopupWindow.dismiss();
	}
}
