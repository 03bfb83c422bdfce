/*
 * Confirms receipt of a courseware image as an Agora message tagged SEND_CONF_IMAGE_URL_CONFIRM.
 * Data names the image URI, its page id, the confirming account and a result code. jsonToObject
 * turns received JSON back into this type.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 课件图片接收确认; result 9 switches the courseware page.
 */
public class ConfImageConfirmData extends AgoraMessage<ConfImageConfirmData.Data> {

    /**
     * Each new instance gets its own empty Data, so the fields must be set before sending.
     */
    public ConfImageConfirmData() {
        super(TeachingConstant.SEND_CONF_IMAGE_URL_CONFIRM, new Data());
    }

    public static ConfImageConfirmData jsonToObject(String json) {
        return fromJson(json, ConfImageConfirmData.class);
    }

    public static class Data {
        /**
         * Kept as a String, so a check for result 9 must compare against the text "9", not the
         * number.
         */
        private String result;
        private String imageUriKey;
        private int pageIdKey;
        private String account;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getImageUriKey() {
            return imageUriKey;
        }

        public void setImageUriKey(String imageUriKey) {
            this.imageUriKey = imageUriKey;
        }

        public int getPageIdKey() {
            return pageIdKey;
        }

        public void setPageIdKey(int pageIdKey) {
            this.pageIdKey = pageIdKey;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
