/*
 * Agora message whose only payload is a page id. The caller supplies the action type, so
 * subclasses such as DoodleCleanData reuse it for other page commands.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;

/**
 * 白板选页; the action type also names the commands written for a page.
 */
public class DoodleSelectData extends AgoraMessage<DoodleSelectData.Data> {

    public DoodleSelectData(String actionType) {
        super(actionType, new Data());
    }

    public static DoodleSelectData jsonToObject(String json) {
        return fromJson(json, DoodleSelectData.class);
    }

    public static class Data {
        /**
         * An int, so it reads 0 until setPageIdKey is called.
         */
        private int pageIdKey;

        public int getPageIdKey() {
            return pageIdKey;
        }

        public void setPageIdKey(int pageIdKey) {
            this.pageIdKey = pageIdKey;
        }
    }
}
