/*
 * Student-side image message: ImageData's payload under SEND_CONF_IMAGE_URL_STU. Its own
 * jsonToObject hides ImageData's, so parsing yields this type.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * 学生点击课件图片, same payload as ImageData.
 */
public class ImageStuData extends ImageData {

    public ImageStuData() {
        super(TeachingConstant.SEND_CONF_IMAGE_URL_STU);
    }

    public static ImageStuData jsonToObject(String json) {
        return fromJson(json, ImageStuData.class);
    }
}
