/*
 * Adapter for the course list on a confirm-order screen: each row shows one course bean's title,
 * teacher name and formatted price, taken from the list given at construction. Rows are inflated
 * once and reused, and every field is rewritten on each getView call.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.schedule.CoursePayDetailCourseBean;
import cn.teltaren.android.qtapplib.utils.StringUtils;

import java.util.List;

/**
 * 确认订单中的课程列表，每行课程名、老师及价格
 */
public class PadCourseListEnsureOrderCourseAdapter extends BaseAdapter {

    protected Context context;
    protected List<CoursePayDetailCourseBean> courses;

    public PadCourseListEnsureOrderCourseAdapter(Context context, List<CoursePayDetailCourseBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pad_course_ensure_order_course_item, null);
        }
        // The price goes through StringUtils.parseFormatePrice and is then placed into the
        // course_price_text format string.
        CoursePayDetailCourseBean course = courses.get(position);
        ((TextView) convertView.findViewById(R.id.ensure_order_course_title)).setText(course.getTitle());
        ((TextView) convertView.findViewById(R.id.ensure_order_course_teacher)).setText(course.getTeacherName());
        ((TextView) convertView.findViewById(R.id.ensure_order_course_price)).setText(
                context.getString(R.string.course_price_text, StringUtils.parseFormatePrice(course.getPrice())));
        return convertView;
    }
}
