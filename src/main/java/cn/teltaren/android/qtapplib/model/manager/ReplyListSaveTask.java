/*
 * Task that saves a replay list and then its entries into the local store, tagging both on the
 * way.
 */
package cn.teltaren.android.qtapplib.model.manager;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import java.util.ArrayList;

class ReplyListSaveTask extends ThreadPoolTask {
    final CourseReplyInfoList list;
    final CourseModelManager manager;

    ReplyListSaveTask(CourseModelManager manager, String type, CourseReplyInfoList list) {
        super(type);
        this.manager = manager;
        this.list = list;
    }

    @Override
    public void doTask(Object arg) {
        // For a user whose role equals 1, the list is flagged with setIsTeacher(1) before the
        // insert; other roles leave the flag as it came.
        if (1 == UserInfoHelper.getUserInfo().getRole()) {
            list.setIsTeacher(1);
        }
        manager.cache.insertCourseReplyList(this.list);

        ArrayList<CourseReplayInfoBean> replayInfoBeanList = new ArrayList<>();
        // Each entry is stamped with the list's course id in place, so the caller's objects change
        // too; getCourseDataUrl must not return null.
        for (CourseReplayInfoBean replayInfoBean : list.getCourseDataUrl()) {
            replayInfoBean.setCourseId(list.getCourseId());
            replayInfoBeanList.add(replayInfoBean);
        }
        manager.cache.insertCourseReplies(this.list.getCourseId(), replayInfoBeanList);
    }
}
