/*
 * Moves the header view into the list as a list header, so it scrolls with the courses.
 */
package cn.teltaren.qfdapp.coursephone.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.teltaren.qfd.course.fragment.SubjectCourseListFragment;

/**
 * 首页某科目的课程页(手机)：广告、专题、排序等内容作为列表头部随列表滚动
 */
public class PhoneSubjectCourseListFragment extends SubjectCourseListFragment {

    @Override
    protected void placeHeader(ListView list, View header) {
        ((ViewGroup) header.getParent()).removeView(header);
        // The header is first detached from its old parent, since a view can have only one parent.
        list.addHeaderView(header);
    }
}
