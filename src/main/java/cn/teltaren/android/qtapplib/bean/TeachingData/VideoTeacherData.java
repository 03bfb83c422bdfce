/*
 * Agora message tagged TeacherCameraStatus that carries the teacher's camera state and the
 * isStudentRequired flag, which separates broadcasts from replies. Both are ints that default to
 * 0, so a message counts as a broadcast until the flag is set.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 老师摄像头状态: a broadcast when isStudentRequired is 0, a reply to a student's request when 1.
 */
public class VideoTeacherData extends AgoraMessage<VideoTeacherData.Data> {

    public VideoTeacherData() {
        super(TeachingConstant.TeacherCameraStatus, new Data());
    }

    public static VideoTeacherData jsonToObject(String json) {
        return fromJson(json, VideoTeacherData.class);
    }

    public static class Data {
        private int cameraStateKey;
        /**
         * Should hold 0 or 1 as the class comment defines; other values have no defined meaning
         * here.
         */
        private int isStudentRequired;

        public int getCameraStateKey() {
            return cameraStateKey;
        }

        public void setCameraStateKey(int cameraStateKey) {
            this.cameraStateKey = cameraStateKey;
        }

        public int getIsStudentRequired() {
            return isStudentRequired;
        }

        public void setIsStudentRequired(int isStudentRequired) {
            this.isStudentRequired = isStudentRequired;
        }
    }
}
