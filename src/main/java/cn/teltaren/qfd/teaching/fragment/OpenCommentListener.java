/*
 * Opens the student course comment screen by its action string and passes the fragment's
 * scheduleDto as the parcelable extra "bean". FLAG_ACTIVITY_NEW_TASK lets startActivity work from
 * a context that is not an activity.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

/**打开学生课程评论页*/
class OpenCommentListener implements View.OnClickListener {
	
	final TeachingOneToManyPhoneFragment fragment;
	
	OpenCommentListener(TeachingOneToManyPhoneFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent("cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCommentActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bean",(Parcelable) fragment.scheduleDto);
		fragment.getContext().startActivity(intent);
	}
}
