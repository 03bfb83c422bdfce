/*
 * Agora message carrying the course state together with an image URI. Data has setters only, so
 * its values leave the object through toJson rather than through getters.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import com.google.gson.Gson;

/**
 * 课程状态和发送者
 */
public class CoursestateAndUriData extends AgoraMessage<CoursestateAndUriData.Data> {

    public CoursestateAndUriData() {
        super(TeachingConstant.DATA_NAME_COURSESTATE_URI, new Data());
    }

    public static CoursestateAndUriData jsonToObject(String json) {
        return fromJson(json, CoursestateAndUriData.class);
    }

    public static class Data {
        private String stateKey;
        private String imageUriKey;

        public void setStateKey(String stateKey) {
            this.stateKey = stateKey;
        }

        public void setImageUriKey(String imageUriKey) {
            this.imageUriKey = imageUriKey;
        }

        /**
         * Serializes just the payload, not the message around it. Gson leaves out null fields, so
         * with only stateKey set the output holds stateKey alone.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }
    }
}
