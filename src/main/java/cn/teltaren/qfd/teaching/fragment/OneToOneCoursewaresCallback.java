/*
 * Rebuilds the fragment's courseware state from a 1v1 courseware response. It clears the stored
 * URLs and saves the teacher, assistant and picture groups. It then adds assistant URLs before
 * teacher URLs to one combined map and saves that map to CourseUrlCache. Next it refreshes the
 * preview and course adapters, re-applies the current preview type and finally queries the latest
 * page. On failure the banner shows the courseware error state and error event 1200003 is
 * reported.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.cache.CourseUrlCache;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfd.teaching.view.EnterClassroomView;

import java.util.List;

class OneToOneCoursewaresCallback implements ApiCallBackInterface {
    final TeachingOneToOneFragment fragment;

    OneToOneCoursewaresCallback(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object t) {
        // Cast without a check, so the result passed to onSuccess must be a Coursewares1V1Resp.
        Coursewares1V1Resp data = (Coursewares1V1Resp) t;
        Coursewares teacher = data.getTeacher();
        Coursewares assistant = data.getAssistant();
        Coursewares pictures = data.getPictures();

        // Cleared before refilling so that URLs from an earlier load are not mixed with the new
        // ones.
        fragment.olineBean.clearCourseWaresUrl();

        fragment.olineBean.setTeacherCourseWares(teacher);
        fragment.olineBean.setAssistantCourseWares(assistant);
        fragment.olineBean.setPictureCourseWares(pictures);
        // Null groups, null lists and empty lists are all skipped, which leaves that group's maps
        // and selection untouched.
        if (assistant != null && assistant.getCoursewares() != null && !assistant.getCoursewares().isEmpty()) {
            List<ImageBean> asistantWares = assistant.getCoursewares();
            for (int size = 0; size < asistantWares.size(); ++size) {
                String urlStr = asistantWares.get(size).getOriginal();
                // Each list's own map is keyed from 0. The combined key comes from
                // getAllCourseWareSize, read again on every put. If that returns the combined
                // map's size, 3 assistant and 2 teacher pages get the keys 0–2 and 3–4.
                fragment.olineBean.getAssistantCourseUrls().put(size, urlStr);
                fragment.olineBean.getAllCourseUrls().put(fragment.olineBean.getAllCourseWareSize(), urlStr);
            }

            fragment.olineBean.setASSSITANT_COURCE_SELECTPOSITION(0);
        }

        // This block must stay after the assistant block; swapping them would change the combined
        // keys and the teacher selection below.
        if (teacher != null && teacher.getCoursewares() != null && !teacher.getCoursewares().isEmpty()) {
            List<ImageBean> tecWares = teacher.getCoursewares();
            for (int size = 0; size < tecWares.size(); ++size) {
                String urlStr = tecWares.get(size).getOriginal();
                fragment.olineBean.getCourseUrls().put(size, urlStr);
                fragment.olineBean.getAllCourseUrls().put(fragment.olineBean.getAllCourseWareSize(), urlStr);
            }
            // The teacher selection starts at the assistant courseware count, which is where the
            // first teacher page sits in the combined order; with 3 assistant pages it is 3.
            fragment.olineBean.setCOURCESELECTPOSITION(fragment.olineBean.getAssistantCourseWareSize());
        }

        DebugUtils.printLogD("liutong", "助教+老师" + fragment.olineBean.getAllCourseUrls().size());
        CourseUrlCache.save(fragment.context, fragment.olineBean.getAllCourseUrls());

        // The adapters are notified only after every map is filled, so the lists redraw with the
        // complete data.
        fragment.olineBean.getPreViewListAdapter().notifyDataSetChanged();
        fragment.courseAdapter.notifyDataSetChanged();
        fragment.switchPreviewType(fragment.olineBean.getCurrentType(), false);
        //再去查询最新页
        fragment.queryLastPage();

        DebugUtils.printLogD("liutong", "助教+老师+草根" + fragment.olineBean.getAllCourseUrls().size());
    }

    @Override
    public void onFail() {
        fragment.statusBanner.showState(EnterClassroomView.EnterState.coursewares_error);
        ReportHelper.reportErrorEvent(1200003, 0, "获取课件url失败");
    }
}
