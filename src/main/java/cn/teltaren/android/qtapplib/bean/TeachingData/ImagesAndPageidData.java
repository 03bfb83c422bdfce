/*
 * Agora message tagged SEND_CONF_PAGE_IMAGE_URLS that sends many page images at once, packed into
 * one string field, plus a page id and a user URI; jsonToObject rebuilds it from received JSON.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 直播批量展示图片: imageUriKey holds "page,uri,page,uri...".
 */
public class ImagesAndPageidData extends AgoraMessage<ImagesAndPageidData.Data> {

    public ImagesAndPageidData() {
        super(TeachingConstant.SEND_CONF_PAGE_IMAGE_URLS, new Data());
    }

    public static ImagesAndPageidData jsonToObject(String json) {
        return fromJson(json, ImagesAndPageidData.class);
    }

    public static class Data {
        /**
         * An int that stays 0 when never set.
         */
        private int pageIdKey;
        /**
         * Kept as one string; this class never splits it, so callers must pair up the entries
         * themselves.
         */
        private String imageUriKey;
        private String userUriKey;

        public int getPageIdKey() {
            return pageIdKey;
        }

        public void setPageIdKey(int pageIdKey) {
            this.pageIdKey = pageIdKey;
        }

        public String getImageUriKey() {
            return imageUriKey;
        }

        public void setImageUriKey(String imageUriKey) {
            this.imageUriKey = imageUriKey;
        }

        public String getUserUriKey() {
            return userUriKey;
        }

        public void setUserUriKey(String userUriKey) {
            this.userUriKey = userUriKey;
        }
    }
}
