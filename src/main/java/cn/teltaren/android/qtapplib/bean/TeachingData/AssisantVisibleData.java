/*
 * Agora message that toggles whether the assistant is visible to students, carried as two int
 * fields in Data; jsonToObject rebuilds one from received JSON.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 助教对学生是否可见
 */
public class AssisantVisibleData extends AgoraMessage<AssisantVisibleData.Data> {

    public AssisantVisibleData() {
        // Always tags the message with SEND_ASSISTANT_VISIBLE and starts from an empty Data, so
        // status and model are 0 until set.
        super(TeachingConstant.SEND_ASSISTANT_VISIBLE, new Data());
    }

    public static AssisantVisibleData jsonToObject(String json) {
        return fromJson(json, AssisantVisibleData.class);
    }

    public static class Data {
        private int status;
        private int model;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getModel() {
            return model;
        }

        public void setModel(int model) {
            this.model = model;
        }
    }
}
