/*
 * Courseware image shown on the whiteboard, sent as an Agora message with a page id, image name
 * and image URI. The public constructor tags it SEND_CONF_IMAGE_URL. The package-level constructor
 * lets ImageStuData send the same payload under another tag.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 白板演示课件图片
 */
public class ImageData extends AgoraMessage<ImageData.Data> {

    public ImageData() {
        this(TeachingConstant.SEND_CONF_IMAGE_URL);
    }

    /**
     * Package-private, so only classes in this package, such as ImageStuData, can choose a
     * different action type.
     */
    ImageData(String actionType) {
        super(actionType, new Data());
    }

    public static ImageData jsonToObject(String json) {
        return fromJson(json, ImageData.class);
    }

    public static class Data {
        private int pageIdKey;
        private String imageNameKey;
        private String imageUriKey;

        public int getPageIdKey() {
            return pageIdKey;
        }

        public void setPageIdKey(int pageIdKey) {
            this.pageIdKey = pageIdKey;
        }

        public String getImageNameKey() {
            return imageNameKey;
        }

        public void setImageNameKey(String imageNameKey) {
            this.imageNameKey = imageNameKey;
        }

        public String getImageUriKey() {
            return imageUriKey;
        }

        public void setImageUriKey(String imageUriKey) {
            this.imageUriKey = imageUriKey;
        }
    }
}
