/*
 * On a pool thread, picks the page the one-to-one lesson opens on, then signals the fragment's
 * message handler with what 1. A saved last page for the course wins; otherwise the page depends
 * on the courseware sizes.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.LastPageBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.List;

class OneToOneLoadLastPageTask extends ThreadPoolTask {
    final TeachingOneToOneFragment fragment;

    OneToOneLoadLastPageTask(TeachingOneToOneFragment fragment, String taskName) {
        super(taskName);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object param) {
        List pages = this.fragment.olineBean.getLastPageDbHelper().queryLastPage(this.fragment.courseBean.getCourseId());
        // The first row returned is taken as the saved page; a null or empty result falls through
        // to the size rules.
        if(pages != null && pages.size() != 0) {
            this.fragment.olineBean.setCurPage(((LastPageBean)pages.get(0)).getPageid());
        } else if(this.fragment.olineBean.getCourseWareSize() != 0) {
            this.fragment.olineBean.setCurPage(this.fragment.olineBean.getAssistantCourseWareSize());
        } else if(this.fragment.olineBean.getCourseWareSize() == 0 && this.fragment.olineBean.getAssistantCourseWareSize() != 0) {
            this.fragment.olineBean.setCurPage(0);
        } else {
            this.fragment.olineBean.setCurPage(0);
        }

        DebugUtils.d("hxd", "mOlineBean.getCurPage:" + this.fragment.olineBean.getCurPage());
        // Sent only after curPage is set, so the handler sees the chosen page.
        this.fragment.messageHandler.sendEmptyMessage(1);
    }
}
