/*
 * Adapter for lesson rows, each with a title, a time range and one action button. The button's
 * label and enabled state follow the lesson's status and the user's role. Each button carries its
 * lesson as its tag and uses the adapter as its click listener, so onClick reads the lesson back
 * and either opens the classroom or requests the evaluation.
 */
package cn.teltaren.qfd.course.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.course.lib.R;

import java.util.List;

/**
 * Lesson rows of a sketch. A lesson to come (status 1) can be entered; a student can evaluate a
 * past one or read its evaluation.
 */
public class CourseDetailAdapter extends BaseAdapter implements View.OnClickListener {

	private BaseActivity context;
	private BaseFragment fragment;
	private BaseContextInterface contextInterface;
	/**
	 * May be null; getCount then reports no rows.
	 */
	private List<Course1V1Bean> courses;

	public CourseDetailAdapter(BaseActivity context, BaseFragment fragment, BaseContextInterface contextInterface, List<Course1V1Bean> courses) {
		this.context = context;
		this.fragment = fragment;
		this.contextInterface = contextInterface;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return courses == null ? 0 : courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent; reused rows skip this step and are fully rebound below.
			convertView = LayoutInflater.from(context).inflate(R.layout.course_item_layout, null);
		}
		Course1V1Bean course = courses.get(position);
		((TextView) convertView.findViewById(R.id.course_item_title)).setText(course.getTitle());
		((TextView) convertView.findViewById(R.id.course_item_time)).setText(DateUtil.ConvertTimeForCourse(course.getStartTime(), course.getEndTime()));
		TextView actionBt = (TextView) convertView.findViewById(R.id.course_item_action_bt);
		// Tag and listener are reset on every bind, so a recycled button always refers to the
		// lesson its row now shows.
		actionBt.setTag(course);
		actionBt.setOnClickListener(this);
		// Status 1 takes precedence over role. Otherwise role 4 gets an evaluate label when
		// evaluateStatus is 0 and an evaluation-detail label for any other value, and every other
		// role sees a disabled finished label.
		if (course.getStatus() == 1) {
			actionBt.setText(R.string.course_enter_classroom);
			actionBt.setEnabled(true);
		} else if (UserInfoHelper.getUserInfo().getRole() == 4) {
			actionBt.setText(course.getEvaluateStatus() == 0 ? R.string.course_evaluate : R.string.course_evaluate_detail);
			actionBt.setEnabled(true);
		} else {
			actionBt.setText(R.string.course_finished);
			actionBt.setEnabled(false);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Course1V1Bean course = (Course1V1Bean) v.getTag();
		// Status 1 opens the classroom for this lesson; any other status requests the student's
		// evaluation. Disabled finished buttons receive no clicks, so the second branch is reached
		// from enabled evaluation buttons.
		if (course.getStatus() == 1) {
			CourseApiImpl.getClassroomIdAndJumpToTeachingView(context, contextInterface, course);
		} else {
			CourseApiImpl.getEvaluationByStudent(course, fragment);
		}
	}
}
