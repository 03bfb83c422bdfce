/*
 * List adapter for the home course rows. Each row reads a SketchBean from a list it shares with
 * its owner and fills in the title, teachers, start time with lesson count, price and a status
 * line. Rows are reused through convertView, and every text field is rewritten on each bind, so a
 * recycled row keeps no old text.
 */
package cn.teltaren.qfd.course.fragment;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseTeacherInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.qfdapp.R;

import java.util.List;

/**
 * 首页课程列表：标题、老师、开课时间与节数、价格、购买/报名状态
 */
class SketchAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's own list; the owner changes it and calls notifyDataSetChanged, so the rows
     * always reflect its current contents.
     */
    private final List<SketchBean> sketches;

    SketchAdapter(Context context, List<SketchBean> sketches) {
        this.context = context;
        this.sketches = sketches;
    }

    @Override
    public int getCount() {
        return sketches.size();
    }

    @Override
    public Object getItem(int position) {
        return sketches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subject_course_item, parent, false);
        }
        SketchBean sketch = sketches.get(position);
        StringBuilder teachers = new StringBuilder();
        // A null teacher list leaves the teachers line empty.
        if (sketch.getTeachers() != null) {
            for (CourseTeacherInfoBean teacher : sketch.getTeachers()) {
                // Names are joined with "、" and no separator goes before the first; teachers A and
                // B give "A、B".
                teachers.append(teachers.length() > 0 ? "、" : "").append(teacher.getTeaName());
            }
        }
        String state;
        // The first matching check wins: a bought course reads as bought even if it has ended or
        // is full. The paid count is shown only when none of orderStatus 1, status 3 or saleStatus
        // 2 applies.
        if (sketch.getOrderStatus() == 1) {
            state = context.getString(R.string.home_course_bought);
        } else if (sketch.getStatus() == 3) {
            state = context.getString(R.string.home_course_ended);
        } else if (sketch.getSaleStatus() == 2) {
            state = context.getString(R.string.home_course_full);
        } else {
            state = context.getString(R.string.home_course_pay_count, sketch.getPayCount());
        }
        setText(convertView, R.id.subject_course_title, sketch.getTitle());
        setText(convertView, R.id.subject_course_teachers, teachers.toString());
        setText(convertView, R.id.subject_course_info, context.getString(R.string.home_course_info,
                DateFormat.format("MM-dd HH:mm", sketch.getStartTime()), sketch.getLessonCount()));
        // Only the exact string "0" counts as free; any other price text, including null, goes
        // through the price format.
        setText(convertView, R.id.subject_course_price, "0".equals(sketch.getPrice())
                ? context.getString(R.string.home_course_free) : context.getString(R.string.home_course_price, sketch.getPrice()));
        setText(convertView, R.id.subject_course_state, state);
        return convertView;
    }

    private void setText(View item, int id, CharSequence text) {
        ((TextView) item.findViewById(id)).setText(text);
    }
}
