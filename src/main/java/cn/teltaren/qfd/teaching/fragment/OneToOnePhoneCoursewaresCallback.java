/*
 * Receives the one-to-one courseware response, resets the online state and fills it with teacher,
 * assistant and picture coursewares. It adds assistant URLs before teacher URLs, both into
 * per-role maps keyed by index and into a combined map. It then preloads the combined URLs,
 * refreshes the preview and course adapters, redraws the current view type and starts draft mode.
 * A failure shows the courseware-error state and reports an error event.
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

class OneToOnePhoneCoursewaresCallback implements ApiCallBackInterface {

    final TeachingOneToOnePhoneFragment fragment;

    OneToOnePhoneCoursewaresCallback(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {

        Coursewares1V1Resp coursewares1V1Resp = (Coursewares1V1Resp) response;
        Coursewares teacherCourseWare = coursewares1V1Resp.getTeacher();
        Coursewares assistantCouseWare = coursewares1V1Resp.getAssistant();
        Coursewares pictureCourseWare = coursewares1V1Resp.getPictures();
        // Clearing runs before any map is filled here, so the puts below start from whatever state
        // the clear leaves.
        fragment.onlineState.clearCourseWaresUrl();
        fragment.onlineState.setTeacherCourseWares(teacherCourseWare);
        fragment.onlineState.setAssistantCourseWares(assistantCouseWare);
		fragment.onlineState.setPictureCourseWares(pictureCourseWare);

        // A null or empty assistant list leaves the assistant maps and selection untouched.
        if (assistantCouseWare != null) {
            if (null != assistantCouseWare.getCoursewares() && !assistantCouseWare.getCoursewares().isEmpty()) {
                List<ImageBean> list = assistantCouseWare.getCoursewares();
                for (int i = 0; i < list.size(); i++) {
                    String url = list.get(i).getOriginal();
                    fragment.onlineState.getAssistantCourseUrls().put(i, url);
                    // The combined-map key is read from getAllCourseWareSize() before each put,
                    // while the per-role map uses the plain index i.
                    fragment.onlineState.getAllCourseUrls().put(fragment.onlineState.getAllCourseWareSize(), url);
                }
                // Assistant selection starts at its first page.
                fragment.onlineState.setASSSITANT_COURCE_SELECTPOSITION(0);
            }

        }

        // Picture coursewares are stored above but are not added to any URL map.
        if (null != teacherCourseWare && null != teacherCourseWare.getCoursewares() && !teacherCourseWare.getCoursewares().isEmpty()) {
            List<ImageBean> list = teacherCourseWare.getCoursewares();
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i).getOriginal();
                fragment.onlineState.getCourseUrls().put(i, url);
                fragment.onlineState.getAllCourseUrls().put(fragment.onlineState.getAllCourseWareSize(), url);
            }
            // The teacher selection is set to the assistant page count. With 3 assistant pages it
            // becomes 3, the position after the assistant URLs in the combined map.
            fragment.onlineState.setCOURCESELECTPOSITION(fragment.onlineState.getAssistantCourseWareSize());
        }

        DebugUtils.printLogD("coursedev", "助教+老师" + fragment.onlineState.getAllCourseUrls().size());
        // Preloading runs once, after both roles have been added to the combined map.
        CourseUrlCache.preload(fragment.context, fragment.onlineState.getAllCourseUrls());

        fragment.onlineState.getPreViewListAdapter().notifyDataSetChanged();
        fragment.courseAdapter.notifyDataSetChanged();

        fragment.showTypeView(fragment.onlineState.getCurrentType(),false);

        // Draft mode starts only after the adapters and the current view have been refreshed.
        fragment.initDraftMode();

        DebugUtils.printLogD("coursedev", "助教+老师+草根" + fragment.onlineState.getAllCourseUrls().size());
    }

    @Override
    public void onFail() {
        fragment.statusView.showState(EnterClassroomView.EnterState.coursewares_error);
        ReportHelper.reportErrorEvent(1200003, 0, "获取课件url失败");
    }
}
