/*
 * Binds each followed-teacher entry to one row of setting_my_focus_teacher_item: avatar, name,
 * subject and section labels, fan and student counts and a rating. The look-course area of each
 * row gets a FocusTeacherClickListener that reads this adapter's context5 and homePageModel
 * fields, so the constructor must set both before any row is bound.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.FocusTeacherBean;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.utils.CourseColorInfoUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.common.adapter.BaseListAdapter;
import cn.teltaren.qfdapp.setting.common.adapter.ViewHolder;

import java.util.List;

/**
 * @Description: 关注老师列表adapter
 */
public class FocusTeacherAdapter extends BaseListAdapter<FocusTeacherBean> {
    /**
     * Package-visible so FocusTeacherClickListener can start activities with it; it holds the same
     * context that is passed to the base class.
     */
    Context context5;
    HomePageModel homePageModel;
    public FocusTeacherAdapter(Context context, List<FocusTeacherBean> data,HomePageModel homePageModel) {
        super(context, data);
        this.context5 = context;
        this.homePageModel = homePageModel;
    }

    /**
     * getItemSize, getTagKey and getTagType return fixed null or 0 values; this list's behaviour
     * lives in bindView and getItemLayout.
     */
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
        holder.getView().getContext();
        CircleImageView focus__teacher = (CircleImageView) holder.findViewById(R.id.img_focus_teacher);
        TextView name = (TextView) holder.findViewById(R.id.txt_focus_tea_name);
        TextView subject = (TextView) holder.findViewById(R.id.txt_focus_tea_subject);
        TextView section = (TextView) holder.findViewById(R.id.txt_focus_tea_section);
        TextView fans = (TextView) holder.findViewById(R.id.txt_focus_tea_fans);
        TextView student = (TextView) holder.findViewById(R.id.txt_focus_tea_stutents);
        TextView goodRates = (TextView) holder.findViewById(R.id.txt_focus_teacher_good_rates);
        LinearLayout linearLayout = (LinearLayout) holder.findViewById(R.id.linear_focus_teacher_look_course);
        FocusTeacherBean bean = getItem(position);
        if (bean != null) {
            //头像
            ImageLoaderTools.displayImage(ImageUtil.getImageUrl(bean.getTeaHeadImg(), 3),
                    focus__teacher, R.drawable.default_head);
            // Subject styling needs context5 for resources; section styling needs only the section
            // name.
            CourseColorInfoUtils.setAttributeCommon(context5, bean.getSubjectName(), subject);
            CourseColorInfoUtils.setSectionAttribute(bean.getSectionName(), section);
            // A new listener is made on every bind, so a reused row view opens the teacher at its
            // current position, not the one it showed before.
            linearLayout.setOnClickListener(new FocusTeacherClickListener(this,bean));
            name.setText(bean.getTeaName());
            // Fan and student counts go through StringUtils.CommonNumberTrans rather than being
            // shown raw.
            fans.setText(StringUtils.CommonNumberTrans(bean.getFans()));
            student.setText(StringUtils.CommonNumberTrans(bean.getStudents()));
            // A null rate shows the fixed text 98%; otherwise the value gets a percent sign, e.g.
            // a rate of 95 shows as 95%.
            if (bean.getTeaRate() != null) {
                goodRates.setText(bean.getTeaRate() + "%");
            } else {
                goodRates.setText("98%");
            }
        }

    }

    @Override
    public int getItemLayout(View item, int position) {
        // Every position uses this one layout, so each id looked up in bindView must exist in it.
        return R.layout.setting_my_focus_teacher_item;
    }


}
