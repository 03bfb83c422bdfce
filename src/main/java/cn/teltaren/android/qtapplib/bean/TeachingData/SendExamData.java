package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;

import com.google.gson.Gson;

/**
 * 问答发送; quiz messages are sent by AgoraDoodleDelegate.sendQuizMessage, whose payload may be a
 * JSON text or an object. The other quiz messages read the same way.
 */
public class SendExamData extends AgoraMessage<Object> {

    public static SendExamData jsonToObject(String json) {
        return fromJson(json, SendExamData.class);
    }

    @Override
    public Data getData() {
        return new Data(super.getData());
    }

    public static class Data {
        private final Object payload;

        Data(Object payload) {
            this.payload = payload;
        }

        /**
         * The payload as JSON text: a text payload as it was sent.
         */
        public String toJson() {
            return payload instanceof String ? (String) payload : new Gson().toJson(payload);
        }
    }
}
