/*
 * Lists grades by name, writing each GradeBean's name into the row's name TextView. The context
 * and list fields are protected, so subclasses can read them.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;

import java.util.List;

/**
 * 年级列表，每行一个年级名称
 */
public class SectionAdapter extends BaseAdapter {

    protected Context context;
    protected List<GradeBean> grades;

    public SectionAdapter(Context context, List<GradeBean> grades, int type) {
        this.context = context;
        this.grades = grades;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return grades == null ? 0 : grades.size();
    }

    @Override
    public Object getItem(int position) {
        return grades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout params declared on the row's root are not
            // applied. Recycled rows skip this step.
            convertView = View.inflate(context, R.layout.app_login_choose_section_item, null);
        }
        ((TextView) convertView.findViewById(R.id.login_choose_section_item_name)).setText(grades.get(position).getName());
        return convertView;
    }
}
