/*
 * Handles the end-class click. When the quiz answer count is non-zero, it saves answer history for
 * the current page, then exits the classroom.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**下课点击事件*/
class ExitClassListener implements View.OnClickListener {
	final TeachingOlineFragment fragment;
	
	ExitClassListener(TeachingOlineFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		//保存答题历史
		if(fragment.quizStateManager.getAnswerCount()!=0){
			fragment.quizStateManager.saveAnswerHistory(fragment.context, fragment.onlineBean.getCurPage());
		}
		fragment.exitClassroom();
	}

}
