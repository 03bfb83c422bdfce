/*
 * Agora message reporting a microphone state under SEND_MICROPHONE_STATUS, with the sender's role
 * type beside it. Both are ints that start at 0, and jsonToObject rebuilds a received message.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 麦克风状态
 */
public class MicStateData extends AgoraMessage<MicStateData.Data> {

    public MicStateData() {
        // Every instance gets this fixed tag, and a fresh Data per message keeps instances from
        // sharing state.
        super(TeachingConstant.SEND_MICROPHONE_STATUS, new Data());
    }

    public static MicStateData jsonToObject(String json) {
        return fromJson(json, MicStateData.class);
    }

    public static class Data {
        private int status;
        private int roleType;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRoleType() {
            return roleType;
        }

        public void setRoleType(int roleType) {
            this.roleType = roleType;
        }
    }
}
