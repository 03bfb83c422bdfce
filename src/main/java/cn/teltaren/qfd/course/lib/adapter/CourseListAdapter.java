package cn.teltaren.qfd.course.lib.adapter;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

import java.util.List;

/**
 * The lessons to come across all sketches, in the same rows as a sketch's lessons.
 */
public class CourseListAdapter extends CourseDetailAdapter {

	public CourseListAdapter(BaseActivity context, BaseFragment fragment, List<Course1V1Bean> courses) {
		super(context, fragment, fragment, courses);
	}
}
