/*
 * Agora message carrying a single course state string under DATA_NAME_COURSESTATE; stateKey is
 * null until set, and jsonToObject rebuilds the message from received JSON.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 课程状态
 */
public class CoursestateData extends AgoraMessage<CoursestateData.Data> {

    public CoursestateData() {
        super(TeachingConstant.DATA_NAME_COURSESTATE, new Data());
    }

    public static CoursestateData jsonToObject(String json) {
        return fromJson(json, CoursestateData.class);
    }

    public static class Data {
        /**
         * Same key name as in CoursestateAndUriData, which adds an image URI next to it.
         */
        private String stateKey;

        public String getStateKey() {
            return stateKey;
        }

        public void setStateKey(String stateKey) {
            this.stateKey = stateKey;
        }
    }
}
