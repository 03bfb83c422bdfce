/*
 * Grid adapter over the grade list held by SectionAdapter; each cell shows a grade's name, and
 * that grade's selected flag is set on the name view to drive the highlight.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;

import java.util.List;

/**
 * 绑定年级的网格，选中的年级高亮
 */
public class BindSectionDataAdapter extends SectionAdapter {

    public BindSectionDataAdapter(Context context, List<GradeBean> grades) {
        super(context, grades, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; text and selection are set on every call, so it
        // never keeps an old grade's state.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.app_login_bind_section_data_item, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.app_login_bind_section_item_name);
        nameView.setText(grades.get(position).getName());
        nameView.setSelected(grades.get(position).isSelected());
        return convertView;
    }
}
