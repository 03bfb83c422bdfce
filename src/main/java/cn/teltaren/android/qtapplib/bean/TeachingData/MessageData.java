/*
 * Chat command message. Every instance is tagged SEND_MUTE, so the kind of command lives only in
 * Data.type.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import com.google.gson.Gson;

/**
 * 禁言等聊天命令: content is a uid or "isAll" (or the notice text), type the command ("3" notice, "5" mute, "6" unmute).
 */
public class MessageData extends AgoraMessage<MessageData.Data> {

    public MessageData() {
        super(TeachingConstant.SEND_MUTE, new Data());
    }

    public static MessageData jsonToObject(String json) {
        return fromJson(json, MessageData.class);
    }

    public static class Data {
        private String content;
        /**
         * A String code, so comparisons must use text such as "5", not numbers.
         */
        private String type;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Serializes the payload alone: with content "isAll" and type "5" it yields
         * {"content":"isAll","type":"5"}.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }
    }
}
