/*
 * Fills the teacher home page's short course list from a sketch list response and sets up the
 * footer below it. Items pass through CourseUtil.discardFirstRequest and are counted to choose
 * between a no-more-courses note and an all-courses button. They are then trimmed and copied into
 * the activity's sketchList behind its adapter. When any are shown, a per-course request list is
 * built and passed to loadCourseDyncList for a follow-up load. On a code error, the list's empty
 * view and the footer are updated instead.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Retrofit;

class SketchListCallback extends BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>> {

    final TeacherHomePageActivity activity;

    SketchListCallback(final TeacherHomePageActivity owner, final BaseActivity context,
                       final Object tag) {
        super(context, tag);
        activity = owner;
    }

    @Override
    public void onSucceed(final ResponseT<SketchListResp> responseT, final Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        SketchListResp bizData = responseT.getBizData();
        if (bizData != null && bizData.getItems() != null) {
            // When discardFirstRequest returns null, the list and footer keep their old state and
            // only the description flag below is reset.
            List<SketchBean> sketchs = CourseUtil.discardFirstRequest(bizData.getItems());
            if (sketchs != null) {
                activity.scrollView.smoothScrollTo(0, 0);
                // Footer by count: 0 hides it, 1 to 5 shows the no-more-courses text, and 6 or
                // more shows the all-courses button. For example, 6 items give the button and five
                // rows.
                if (sketchs.size() <= 5) {
                    if (sketchs.size() == 0) {
                        activity.bottomLayout.setVisibility(View.GONE);
                    } else {
                        activity.bottomLayout.setVisibility(View.VISIBLE);
                        activity.noMoreCourseText.setVisibility(View.VISIBLE);
                        activity.allCourseButton.setVisibility(View.GONE);
                    }
                } else {
                    activity.bottomLayout.setVisibility(View.VISIBLE);
                    activity.noMoreCourseText.setVisibility(View.GONE);
                    activity.allCourseButton.setVisibility(View.VISIBLE);
                }
                // a sixth item only signals that more courses exist; it is not shown
                if (sketchs.size() == 6) {
                    sketchs.remove(5);
                }
                activity.sketchList.clear();
                activity.sketchList.addAll(sketchs);
                activity.adapter.notifyDataSetChanged();
                if (activity.sketchList != null && activity.sketchList.size() > 0) {
                    List<CourseDyncReq> sketchReq = new ArrayList<>();
                    // Iterates the full response items rather than the trimmed sketchs list,
                    // building one CourseDyncReq per item with its sketch id and all-teachers id.
                    for (SketchBean sketch : bizData.getItems()) {
                        CourseDyncReq courseDyncReq = new CourseDyncReq();
                        courseDyncReq.setSketchId(sketch.getSketchId());
                        courseDyncReq.setTeaId(sketch.getAllTeachersId());
                        sketchReq.add(courseDyncReq);
                    }
                    activity.loadCourseDyncList(sketchReq);
                }
            }
            activity.teacherDescView.setFlag(false);
        } else {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCodeError(final String code, final String msg) {
        super.onCodeError(code, msg);
        // The empty view shows only when the adapter has no rows, so rows from an earlier success
        // stay visible without it.
        if (activity.adapter.isEmpty()) {
            activity.courseListView.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            activity.courseListView.getEmptyView().setVisibility(View.GONE);
        }
        activity.bottomLayout.setVisibility(View.GONE);
    }
}
