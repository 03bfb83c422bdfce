/*
 * Restores the pictures already sent in the current course from the local database into the
 * fragment's URL maps on a background thread. It then refreshes the page indicator, thumbnails and
 * both adapters on the UI thread and marks the courseware ready. Database pages keep their own
 * numbers in the capture maps, but in the combined map they are shifted past the course and draft
 * pages. When listeners are set and the user's role is 4, lesson state decides what follows the
 * URL hand-off to the sync controller. Every other case only hands the URLs over, and initOnce
 * runs last on every path.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.AsyncTask;
import android.view.View;

import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;

import java.util.List;

class CoursePictureLoadTask extends AsyncTask<Void, Void, Void> {

    final TeachingOlineFragment fragment;

    CoursePictureLoadTask(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        // 从本地数据库中获取本课程已发送的图片
        List<CoursePictureBean> results = fragment.onlineBean.getCoursePictureDbHelper()
                .queryList(fragment.courseSchedule.getCourseId());
        // 把获取到的截图地址加入各个地址表
        for (int i = 0; i < results.size(); i++) {
            CoursePictureBean picBean = results.get(i);
            fragment.onlineBean.getCaptureWebUrls().put(picBean.getPage(),
                    picBean.getWeburl());
            fragment.onlineBean.getCaptureUrls().put(picBean.getPage(),
                    picBean.getLocalurl());

            // Example: with 3 course pages and 2 draft pages, a picture on page 0 gets key 5 and
            // page 1 gets key 6 in the combined map.
            fragment.onlineBean.getAllCourseUrls().put(
                    picBean.getPage() + fragment.onlineBean.getCourseUrls().size()
                            + fragment.onlineBean.getDraftUrls().size(), picBean.getWeburl());

            // The same sum is computed on every iteration and does not depend on the picture: 3
            // course, 2 draft and 1 assistant page give 6. With no pictures the loop never runs
            // and the position is left as it was.
            fragment.onlineBean.setCAPUTERSELECTPOSITION(fragment.onlineBean.getCourseUrls().size()
                    + fragment.onlineBean.getDraftUrls().size()
                    + fragment.onlineBean.getAssistantCourseUrls().size());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // This runs on the UI thread after the maps are filled, so the indicator, thumbnails and
        // adapters all see the restored pages.
        fragment.updatePageIndicator(fragment.onlineBean.getCurrentType());

        fragment.updateThumbnails(fragment.onlineBean.getCurrentType());
        fragment.onlineBean.getPreViewListAdapter().notifyDataSetChanged();
        fragment.coursePagerAdapter.notifyDataSetChanged();
        fragment.onlineBean.setCourseWareReady(true);

        if (fragment.listenersSet
                && UserInfoHelper.getUserInfo().getRole() == 4) {
            fragment.doodleSyncController.setUrls(fragment.onlineBean.getAllCourseUrls());
            // During a lesson, step "7" goes to the sync controller. Before a lesson, once the
            // countdown is at or below zero the waiting layout is hidden and the board is shown.
            // With time still left, nothing more happens here.
            if (fragment.onlineBean.isLessonOn()) {
                fragment.doodleSyncController.sendStep("7");
            } else if (fragment.onlineBean
                    .getTimeBeforeLesson() <= 0) {
                fragment.stuTimeBeforeLessonText
                        .setText(R.string.time_to_lesson);
                if (fragment.onlineBean.isCourseWareReady()) {
                    if (fragment.studentWaitingLayout
                            .getVisibility() == View.VISIBLE) {
                        fragment.studentWaitingLayout
                                .setVisibility(View.GONE);
                    }
                    // 设置涂鸦画板可见
                    fragment.coursePager.setVisibility(View.VISIBLE);
                }
                fragment.coursePager.showCurrentPage();
            }
        } else {
            fragment.doodleSyncController.setUrls(fragment.onlineBean.getAllCourseUrls());
        }

        // Runs on every path, after the URLs have reached the sync controller.
        fragment.initOnce();
    }

}
