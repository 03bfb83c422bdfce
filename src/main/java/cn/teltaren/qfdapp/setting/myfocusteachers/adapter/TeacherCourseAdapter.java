/*
 * Binds each SketchBean of a teacher's course list to one row of setting_teacher_couse_item:
 * title, price or free label, sign-up count, series tag and a schedule line. The row's top area
 * gets a CourseClickListener, which reads this adapter's context6 and homePageModel to report the
 * tap and open the matching course page. TeacherCouseListActivity owns the list passed in and
 * calls notifyDataSetChanged after it copies fresh status onto the same beans.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.common.adapter.BaseListAdapter;
import cn.teltaren.qfdapp.setting.common.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeacherCourseAdapter extends BaseListAdapter<SketchBean> {
    /**
     * Package-visible so CourseClickListener can launch activities through it; it is also used
     * here for string and colour resources.
     */
    Context context6;
    HomePageModel homePageModel;

    public TeacherCourseAdapter(Context context, List<SketchBean> data,HomePageModel homePageModel) {
        super(context, data);
        this.context6 = context;
        this.homePageModel = homePageModel;
    }

    @Override
    public ViewHolder.Size getItemSize() {
        return null;
    }

    @Override
    public int getTagKey(int position) {
        return 0;
    }

    @Override
    public int getTagType(int position) {
        return 0;
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {
        SketchBean bean = getItem(position);
        TextView tvSchooltime = (TextView) holder.findViewById(R.id.tv_schooltime);
        TextView tv_schooltime_now = (TextView) holder.findViewById(R.id.tv_schooltime_now);
        TextView tvClassType = (TextView) holder.findViewById(R.id.tv_xl_class);
        TextView tvClassName = (TextView) holder.findViewById(R.id.tv_class_name);
        TextView tvMoney = (TextView) holder.findViewById(R.id.tv_money);
        TextView tv_bm_count = (TextView) holder.findViewById(R.id.tv_bm_count);
        LinearLayout ll_top = (LinearLayout) holder.findViewById(R.id.ll_top);
        TextView tv_free_money = (TextView) holder.findViewById(R.id.tv_free_money);
        View bottom_line = holder.findViewById(R.id.bottom_line);
        // The divider is hidden only under the last row; both branches set it because row views
        // are reused between positions.
        if(position==getCount() - 1){
            bottom_line.setVisibility(View.GONE);
        }else {
            bottom_line.setVisibility(View.VISIBLE);
        }
        // Only type 2 shows the series tag; type 1 and any other value hide it.
        if (bean.getType() == 1) {
                tvClassType.setVisibility(View.GONE);
        } else if (bean.getType() == 2) {
            tvClassType.setVisibility(View.VISIBLE);
        } else {
            tvClassType.setVisibility(View.GONE);
        }
        tvClassName.setText(bean.getTitle());
        // The price text is formatted even when it will be hidden, so tvMoney always carries the
        // current bean's price.
        tvMoney.setText(context6.getString(R.string.course_price_text, bean.getPrice()));
        // Only the exact string "0" selects the free label; any other price text, including null,
        // shows tvMoney instead.
        if ("0".equals(bean.getPrice())) {
            tv_free_money.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.GONE);
        } else {
            tv_free_money.setVisibility(View.GONE);
            tvMoney.setVisibility(View.VISIBLE);
        }
        // The sign-up count goes through CommonNumberTrans and then gets the suffix 人报名.
        tv_bm_count.setText(StringUtils.CommonNumberTrans(bean.getPayCount()) + "人报名");

        // Status 4 swaps the date line for the in-class line; the text of both lines is still set
        // below, whichever one is visible.
        if (bean.getStatus() == 4) {
            tvSchooltime.setVisibility(View.GONE);
            tv_schooltime_now.setVisibility(View.VISIBLE);
        } else {
            tvSchooltime.setVisibility(View.VISIBLE);
            tv_schooltime_now.setVisibility(View.GONE);
        }
        // Both formatters are built on every bind and use the device's default time zone and
        // locale.
        SimpleDateFormat yyyymm = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        String beginTime = yyyymm.format(new Date(bean.getStartTime()));
        String endTime = yyyymm.format(new Date(bean.getEndTime()));
        // When start and end fall on the same calendar day the line reads MM月dd日 HH:mm-HH:mm;
        // otherwise it shows only the two dates, MM月dd日-MM月dd日.
        if (beginTime.equals(endTime)) {
            tvSchooltime.setText((beginTime + " " + hhmm.format(new Date(bean.getStartTime()))
                    + "-" + hhmm.format(new Date(bean.getEndTime()))));
        } else {
            tvSchooltime.setText((beginTime + "-" + endTime));
        }
        // The in-class line shows only the start and end clock times, without any date.
        tv_schooltime_now.setText("正在上课 " + hhmm.format(new Date(bean.getStartTime())) + "-" + hhmm.format(new Date(bean.getEndTime())));
        tv_schooltime_now.setTextColor(context6.getResources().getColor(R.color.app_theme_color_pad));
        // A new listener on every bind ties the tap to this position's bean, so a reused row never
        // opens an earlier course.
        ll_top.setOnClickListener(new CourseClickListener(this,bean));
    }

    @Override
    public int getItemLayout(View item, int position) {
        return R.layout.setting_teacher_couse_item;
    }


}
