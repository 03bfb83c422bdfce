package cn.teltaren.android.qtapplib.ui.coursestatus;

import android.os.Bundle;
import android.view.View;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * Host of a course's lesson steps (CourseStatusFragment), opened by a course tap with its sketchId
 * (the single-lesson course-introduction actions). On a pad the steps open the evaluation screens
 * in the split pane beside the list.
 */
public class CourseStatusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_status_activity);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState != null) {
			return;
		}
		CourseStatusFragment fragment = new CourseStatusFragment();
		fragment.setArguments(getIntent().getExtras());
		if (ProjectConfig.IS_PAD_PROJECT) {
			SplitFragment splitFragment = new SplitFragment();
			fragment.setSplitFragment(splitFragment);
			getSupportFragmentManager().beginTransaction().add(R.id.course_status_split, splitFragment).commit();
		} else {
			findViewById(R.id.course_status_split).setVisibility(View.GONE);
		}
		getSupportFragmentManager().beginTransaction().add(R.id.course_status_content, fragment).commit();
	}
}
