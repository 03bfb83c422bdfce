/*
 * Binds course rows of an order detail, one CourseOrderDetailCourseBean per row, into views that
 * the base list adapter supplies through ViewHolder. For each row, bindView loads the cover and
 * sets the price, a short teacher list, an optional tag label and an optional lesson-count badge.
 * When the badge is shown, the title is padded with spaces sized by measureWidth so that the title
 * text starts after the badge. The divider below the row is hidden only for the last row.
 */
package cn.teltaren.qfdapp.setting.myorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderDetailCourseBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseTagBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseTeacherInfoBean;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.common.adapter.BaseListAdapter;
import cn.teltaren.qfdapp.setting.common.adapter.ViewHolder;

import java.util.List;

public class CourseDetailAdapter extends BaseListAdapter<CourseOrderDetailCourseBean> {
    /**
     * Context kept for formatting the price string from resources.
     */
    private Context context8;
    public CourseDetailAdapter(Context context, List<CourseOrderDetailCourseBean> list) {
        super(context, list);
        this.context8 = context;
    }

    @Override
    public ViewHolder.Size getItemSize() {
        return null;
    }

    @Override
    public int getItemLayout(View view, int position) {
        return R.layout.setting_my_order_course_item;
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
        // Every label whose visibility depends on the data is reset on each bind, because a row
        // view may be bound again for another position.
        CourseOrderDetailCourseBean bean=getItem(position);
        ImageView coverImg=holder.findViewById(R.id.all_course_cover_img);
        TextView titleText=holder.findViewById(R.id.tv_title);
        TextView countTagText=holder.findViewById(R.id.course_count_tag);
        TextView priceText=holder.findViewById(R.id.my_money);
        TextView teacherText=holder.findViewById(R.id.course_techer_name);
        TextView statusText=holder.findViewById(R.id.course_status);
        TextView tagText=holder.findViewById(R.id.refund_tag_text);
        View bottomLine1=holder.findViewById(R.id.bottom_line1);
        ImageLoaderTools.displayImage(ImageUtil.getImageUrl(bean.getCoverUrl(), 3), coverImg);
        priceText.setText(context8.getString(R.string.course_price_text, StringUtils.parseFormatePrice(bean.getPrice())));
        String teacherName="";
        List<CourseTeacherInfoBean> teacherInfoBeanList=bean.getTeachers();
        // At most the first two teachers are joined with commas, the trailing comma is removed,
        // and "等" is added when the list has more than two entries. For example, [A, B, C] becomes
        // "A,B等". A null entry still uses up one of the two slots: [A, null, C] becomes "A等".
        if(teacherInfoBeanList!=null && teacherInfoBeanList.size()>0){
            int i=0;
            for (; i <teacherInfoBeanList.size() ; i++) {
                if(i>1){
                    break;
                }
                CourseTeacherInfoBean teacherInfoBean=teacherInfoBeanList.get(i);
                if(teacherInfoBean!=null){
                    teacherName+=teacherInfoBean.getTeaName()+",";
                }
            }
            if (teacherName != null && teacherName.length() > 0 && teacherName.endsWith(",")) {
                teacherName=teacherName.substring(0,teacherName.length()-1);
            }
            teacherName=teacherName+(teacherInfoBeanList.size()>2?"等":"");
        }
        teacherText.setText(teacherName);
        bean.getSaleStatus();
        bean.getStatus();
        // The status label is never shown
        statusText.setVisibility(View.GONE);
        // The tag label starts hidden and is shown only when the tag list is non-empty.
        tagText.setVisibility(View.GONE);
        countTagText.setVisibility(View.GONE);
        List<CourseTagBean> tagList=bean.getTags();
        if(tagList!=null && tagList.size()>0){
            // Each tag overwrites the label text, so only the last tag's name is displayed.
            for (CourseTagBean tagBean:tagList
            ) {
                tagText.setText(tagBean.getName());
                tagText.setVisibility(View.VISIBLE);
            }
        }
        String preSpace="";
        // Only course type 2 can show a lesson-count badge, and only when the count is non-empty
        // and not "0".
        if(bean.getCourseType()==2){
            String count=bean.getCourseCount();
            if(!StringUtils.isEmpty(count) && !"0".equals(count)){
                count+="次课";
                long length=measureWidth(count);
                // Pad the title so it starts after the count tag
                if(length>0){
                    // The space count is twice the width plus 2. For example, "10次课" measures
                    // 1+1+2+2 = 6, giving 14 spaces in front of the title.
                    int spaceCount=(int)length*2+2;
                    for (int i=0;i<spaceCount;i++) {
                        preSpace+=" ";
                    }
                }
                countTagText.setText(count);
                countTagText.setVisibility(View.VISIBLE);
            }
        }
        titleText.setText(preSpace+bean.getTitle());
        // The else branch restores the line, so a row view that last showed the final position
        // does not keep its divider hidden.
        if(position==(getCount()-1)){
            bottomLine1.setVisibility(View.GONE);
        }else{
            bottomLine1.setVisibility(View.VISIBLE);
        }

    }


    // ASCII characters count as 1, all others as 2
    private long measureWidth(CharSequence txt) {
        double width = 0;
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            if (c > 0 && c < 127) {
                width += 1;
            } else {
                width += 2;
            }
        }
        return Math.round(width);
    }
}
