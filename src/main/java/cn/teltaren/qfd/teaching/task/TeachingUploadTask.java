package cn.teltaren.qfd.teaching.task;

import android.os.AsyncTask;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

/**
 * 开始上课时为本节课建立上传记录：参数依次为 Course1V1Bean、OlineBean 和用作缩略图的第一页课件地址
 */
public class TeachingUploadTask extends AsyncTask<Object, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Object... values) {
        Course1V1Bean course = (Course1V1Bean) values[0];
        OlineBean onlineBean = (OlineBean) values[1];
        String thumbUrl = (String) values[2];
        try {
            CourseReplyInfoList record = new CourseReplyInfoList();
            record.setCourseId(course.getCourseId());
            record.setVideoname(course.getTitle());
            record.setType(CourseReplyInfoList.TYPE_CAMERA);
            // 正在上课，还未下课
            record.setIsattendclass(1);
            record.setIsfinishclass(0);
            // 没有课件时用下课前截取的白板图(SaveThumbTask)代替
            record.setVideothumburl(thumbUrl != null ? thumbUrl : onlineBean.getVideoThumb());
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
