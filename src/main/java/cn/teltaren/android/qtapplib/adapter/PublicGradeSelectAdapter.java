/*
 * Grade picker list over SectionAdapter's grade list, showing each grade's name with its selected
 * flag applied for highlighting.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;

import java.util.List;

/**
 * 年级选择列表，选中的年级高亮
 */
public class PublicGradeSelectAdapter extends SectionAdapter {

	public PublicGradeSelectAdapter(Context context, List<GradeBean> grades) {
		super(context, grades, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the parent's layout params
			// apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.public_grade_select_item, parent, false);
		}
		// The cast requires the layout's root view to be a TextView.
		TextView name = (TextView) convertView;
		name.setText(grades.get(position).getName());
		name.setSelected(grades.get(position).isSelected());
		return convertView;
	}
}
