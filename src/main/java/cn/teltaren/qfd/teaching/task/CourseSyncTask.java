/*
 * Creates an upload-list record for a class that has just started, off the main thread. On success
 * it sends a broadcast so the settings upload list refreshes. saveRecord and refreshUploadList are
 * static, so TeachingUploadTask reuses the same insert and refresh steps with its own record.
 */
package cn.teltaren.qfd.teaching.task;

import android.os.AsyncTask;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

/**
 * 一对多开始上课时为本节课建立录像的上传记录：参数依次为课程id、课程名和缩略图地址
 */
public class CourseSyncTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... values) {
        // Needs at least three strings. The array is read before saveRecord's try block, so a
        // shorter array throws here rather than giving false.
        return saveRecord(new CourseReplyInfoList(), values[0], values[1], values[2]);
    }

    /**
     * 把记录作为正在上课、还未下课的一节课存入上传列表
     */
    static boolean saveRecord(CourseReplyInfoList record, String courseId, String name, String thumbUrl) {
        try {
            record.setCourseId(courseId);
            record.setVideoname(name);
            // 正在上课，还未下课
            record.setIsattendclass(1);
            record.setIsfinishclass(0);
            record.setVideothumburl(thumbUrl);
            // True only when the insert returns exactly 1; any other count, or any exception,
            // yields false.
            return new UploadVideoDbHelper().InsertCourseReplyList(record) == 1;
        } catch (Exception e) {
            ReportHelper.reportException(e, ReportHelper.getReportIdVariantB());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        refreshUploadList(saved);
    }

    static void refreshUploadList(boolean saved) {
        // 设置里的上传列表随之刷新
        if (saved) {
            BroadCastUtil.sendRereshSettingUploadListBroadCast();
        }
    }
}
