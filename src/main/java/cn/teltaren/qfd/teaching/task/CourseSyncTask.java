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
        try {
            CourseReplyInfoList record = new CourseReplyInfoList();
            record.setCourseId(values[0]);
            record.setVideoname(values[1]);
            // 正在上课，还未下课
            record.setIsattendclass(1);
            record.setIsfinishclass(0);
            record.setVideothumburl(values[2]);
            return new UploadVideoDbHelper().InsertCourseReplyList(record) == 1;
        } catch (Exception e) {
            ReportHelper.reportException(e, ReportHelper.getReportIdVariantB());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // 设置里的上传列表随之刷新
        if (saved) {
            BroadCastUtil.sendRereshSettingUploadListBroadCast();
        }
    }
}
