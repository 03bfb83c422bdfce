/*
 * Plain holder, not an Agora message, that describes a whiteboard background image by name, URI
 * and the page it belongs to; pageid is 0 until set.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

/**
 * 白板背景图片
 */
public class BackgroundData {
    private String imageName;
    private String imageUri;
    private int pageid;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }
}
