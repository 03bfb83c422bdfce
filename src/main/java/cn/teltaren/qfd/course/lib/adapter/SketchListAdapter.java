/*
 * Binds one-to-one course sketches to recycled row views and tracks which sketch is selected
 * through a flag on each bean. getView inflates a phone or pad layout, caches its child views in a
 * ViewHolder kept as the row's tag, and fills in avatar, name, progress and either the appointment
 * button or the detail hint, depending on the sketch's type and appointment status. selectItem,
 * getSelectedItem and clearSelection read and write the beans' selected flags and refresh the
 * list. All appointment buttons share one listener that calls the contract's onAppointmentClick.
 */
package cn.teltaren.qfd.course.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.course.lib.R;
import cn.teltaren.qfd.course.lib.contract.SketchListContract;

import java.util.List;

public class SketchListAdapter extends BaseAdapter {

	/**
	 * Set through setContractView. The shared appointment listener reads it on each click, so it
	 * has to be set before a button can be tapped.
	 */
	SketchListContract.SketchListListener contractView;

	private Context context;
	private List<Sketch1V1Bean> sketches;

	/**
	 * One instance serves every row and holds no position, so a click does not say which sketch's
	 * button was pressed.
	 */
	View.OnClickListener appointmentClickListener = new AppointmentClickListener(this);

	public SketchListAdapter(Context context, List<Sketch1V1Bean> sketches) {
		this.context = context;
		this.sketches = sketches;
	}

	public void setContractView(SketchListContract.SketchListListener contractView) {
		this.contractView = contractView;
	}

	@Override
	public int getCount() {
		return sketches == null ? 0 : sketches.size();
	}

	@Override
	public Object getItem(int position) {
		return sketches == null ? null : sketches.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its sketch when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is built only when no recycled view is offered, so the findViewById lookups run
		// once per row rather than on every bind.
		if (convertView == null) {
			holder = new ViewHolder();

			if (ProjectConfig.IS_PAD_PROJECT) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sketch_item_layout_pad, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sketch_item_layout, null);
			}

			holder.contentLayout = convertView.findViewById(R.id.course_sketch_item_content_layout);
			holder.teacherAvatar = (CircleImageView) convertView.findViewById(R.id.course_tea_head_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.course_title);
			holder.teacherNameView = (TextView) convertView.findViewById(R.id.course_tea_name);
			holder.progressView = (TextView) convertView.findViewById(R.id.course_progress_text);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.course_progress_bar);
			holder.subTitleView = (TextView) convertView.findViewById(R.id.course_sub_title);
			holder.rightTextView = (TextView) convertView.findViewById(R.id.course_sketch_item_right_text);
			holder.appointmentButton = (TextView) convertView.findViewById(R.id.course_item_appointment_bt);

			convertView.setTag(holder);
		} else {
			// A recycled row keeps whatever the previous sketch set, so every field below is
			// written on each bind, including the empty subtitle.
			holder = (ViewHolder) convertView.getTag();
		}

		final Sketch1V1Bean sketch = (Sketch1V1Bean) getItem(position);
		if (sketch != null) {
			holder.contentLayout.setSelected(sketch.isSelected());
			holder.titleView.setText(sketch.getTitle());
			if (!StringUtils.isEmpty(sketch.getSubTitle())) {
				holder.subTitleView.setText(sketch.getSubTitle());
			} else {
				holder.subTitleView.setText("");
			}
			// 学生头像和名字
			if (UserInfoHelper.getUserInfo().getRole() == 1
					|| UserInfoHelper.getUserInfo().getRole() == 3) {
				// Roles 1 and 3 see the student's avatar and name in these views; every other role
				// sees the teacher's.
				ImageLoaderTools.displayUserHeadImage(sketch.getStuHeadImg(), holder.teacherAvatar);
				holder.teacherNameView.setText(sketch.getStuName());
			// 老师头像和名字
			} else {
				ImageLoaderTools.displayUserHeadImage(sketch.getTeaHeadImg(), holder.teacherAvatar);
				holder.teacherNameView.setText(sketch.getTeaName());
			}
			// 已上课程数与总课程数
			final int pastCourseCount = sketch.getPastCourseCount();
			final int courseCount = sketch.getCourseCount();
			holder.progressView.setText(pastCourseCount + "/" + courseCount);
			// 进度条
			if (courseCount > 0) {
				// Integer percent: 3 of 8 courses past gives 300 / 8 = 37. A total of zero or less
				// shows 0 instead of dividing.
				holder.progressBar.setProgress((pastCourseCount * 100)
						/ courseCount);
			} else {
				holder.progressBar.setProgress(0);
			}

			if (sketch.getSketchType() == 0
					&& sketch.getAppointmentStatus() != 1) {
				// A type 0 sketch that is not appointed (status other than 1) shows the subtitle
				// and appointment button and hides progress, hint and name. Every other case shows
				// the reverse.
				holder.subTitleView.setVisibility(View.VISIBLE);
				holder.appointmentButton.setVisibility(View.VISIBLE);
				holder.progressView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.rightTextView.setVisibility(View.GONE);
				holder.teacherNameView.setVisibility(View.GONE);
			} else {
				holder.subTitleView.setVisibility(View.GONE);
				holder.appointmentButton.setVisibility(View.GONE);
				holder.progressView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.rightTextView.setVisibility(View.VISIBLE);
				holder.teacherNameView.setVisibility(View.VISIBLE);
			}

			// 预约课程或者课程列表的详情引导
			if ((sketch.getSketchType() == 0)
					&& sketch.getAppointmentStatus() == 1) {
				// Reached only for type 0 with status 1. The else branch also sets the detail hint
				// on unappointed type 0 rows, where that view is hidden.
				holder.rightTextView.setText(R.string.couse_item_appointment_yes);
				holder.rightTextView.setTextColor(context.getResources().getColor(
						R.color.color_black1_text));
			} else {
				holder.rightTextView.setText(R.string.couse_detail_hint);
				holder.rightTextView.setTextColor(context.getResources()
						.getColor(R.color.app_theme_color));
			}


			holder.appointmentButton.setOnClickListener(appointmentClickListener);
		}
		return convertView;
	}

	public boolean selectItem(int position) {
		if (sketches != null && position >= 0 && position < sketches.size()) {
			// Re-selecting the current item changes nothing and returns false, as do a null list
			// and an out-of-range position.
			if (sketches.get(position).isSelected()) {
				return false;
			}

			for (Sketch1V1Bean one : sketches) {
				one.setIsSelected(false);
			}

			sketches.get(position).setIsSelected(true);
			notifyDataSetChanged();
			return true;
		}

		return false;
	}

	/**
	 * Returns the first flagged bean in list order, or null when none is flagged or the list is
	 * null or empty.
	 */
	public Sketch1V1Bean getSelectedItem() {
		if (sketches != null && !sketches.isEmpty()) {
			for (Sketch1V1Bean one : sketches) {
				if (one.isSelected()) {
					return one;
				}
			}
		}

		return null;
	}

	public void clearSelection() {
		if (sketches != null) {
			for (Sketch1V1Bean one : sketches) {
				one.setIsSelected(false);
			}

			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		private View contentLayout;
		private CircleImageView teacherAvatar;
		private TextView titleView;
		private TextView teacherNameView;
		private TextView progressView;
		private ProgressBar progressBar;
		private TextView subTitleView;
		private TextView rightTextView;
		private TextView appointmentButton;
	}
}
