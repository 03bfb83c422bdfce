/*
 * Uses the same TeacherCameraStatus tag as VideoTeacherData, with only a student name as payload,
 * which can be set but not read through Data.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 学生向老师申请视频, sent to the teacher's account.
 */
public class VideoStudentData extends AgoraMessage<VideoStudentData.Data> {

    public VideoStudentData() {
        super(TeachingConstant.TeacherCameraStatus, new Data());
    }

    public static class Data {
        private String studentName;

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }
    }
}
