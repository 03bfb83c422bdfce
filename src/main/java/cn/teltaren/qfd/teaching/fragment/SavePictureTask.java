/*
 * Task that inserts one course picture through the online state's picture database helper. The
 * picture is fixed at construction, and the object argument to doTask is ignored.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class SavePictureTask extends ThreadPoolTask {

    final TeachingOneToOnePhoneFragment fragment;

    final CoursePictureBean picture;

    public SavePictureTask(TeachingOneToOnePhoneFragment fragment, String threadName, CoursePictureBean picture) {
        super(threadName);
        this.fragment = fragment;
        this.picture = picture;
    }

    @Override
    public void doTask(Object object) {
        fragment.onlineState.getCoursePictureDbHelper().insert(picture);

    }

}
