/*
 * Builds a camera-type upload record for a starting class, then runs CourseSyncTask's shared
 * insert and refresh steps.
 */
package cn.teltaren.qfd.teaching.task;

import android.os.AsyncTask;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;

/**
 * 开始上课时为本节课建立上传记录：参数依次为 Course1V1Bean、OlineBean 和用作缩略图的第一页课件地址
 */
public class TeachingUploadTask extends AsyncTask<Object, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Object... values) {
        // The casts fix the argument order; values in any other order or of other types throw
        // ClassCastException.
        Course1V1Bean course = (Course1V1Bean) values[0];
        OlineBean onlineBean = (OlineBean) values[1];
        String thumbUrl = (String) values[2];
        CourseReplyInfoList record = new CourseReplyInfoList();
        // The type is set here because saveRecord fills in only the id, name, class flags and
        // thumbnail.
        record.setType(CourseReplyInfoList.TYPE_CAMERA);
        // 没有课件时用下课前截取的白板图(SaveThumbTask)代替
        return CourseSyncTask.saveRecord(record, course.getCourseId(), course.getTitle(),
                thumbUrl != null ? thumbUrl : onlineBean.getVideoThumb());
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        CourseSyncTask.refreshUploadList(saved);
    }
}
