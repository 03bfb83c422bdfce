/*
 * Inserts one course picture record through the online bean's course picture database helper on a
 * pool thread, so the write stays off the caller's thread; the picture is fixed at construction.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class OneToOneSaveCoursePictureTask extends ThreadPoolTask {
    final TeachingOneToOneFragment fragment;
    private final CoursePictureBean picture;

    OneToOneSaveCoursePictureTask(TeachingOneToOneFragment fragment, String taskName, CoursePictureBean picture) {
        super(taskName);
        this.fragment = fragment;
        this.picture = picture;
    }

    @Override
    public void doTask(Object param) {
        this.fragment.olineBean.getCoursePictureDbHelper().insert(this.picture);
    }
}
