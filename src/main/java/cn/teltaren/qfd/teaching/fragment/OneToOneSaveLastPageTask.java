/*
 * Records on a pool thread the page reached for the current course: a LastPageBean of course id
 * and page id is inserted through the last-page database helper, and OneToOneLoadLastPageTask
 * later reads the first such row back.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.LastPageBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class OneToOneSaveLastPageTask extends ThreadPoolTask {
    final TeachingOneToOneFragment fragment;
    private final int pageId;

    OneToOneSaveLastPageTask(TeachingOneToOneFragment fragment, String taskName,
            int pageId) {
        super(taskName);
        this.fragment = fragment;
        this.pageId = pageId;
    }

    @Override
    public void doTask(Object param) {
        LastPageBean lastPage = new LastPageBean();
        // The course id is read when the task runs, not when it is built.
        lastPage.setCourseid(this.fragment.courseBean.getCourseId());
        lastPage.setPageid(this.pageId);
        this.fragment.olineBean.getLastPageDbHelper().insert(lastPage);
    }
}
