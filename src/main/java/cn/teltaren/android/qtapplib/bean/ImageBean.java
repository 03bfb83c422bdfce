/*
 * Holds one image's original and thumbnail addresses, its local path and its page order. thumbnail
 * has only a setter and imgOrder only a getter, so imgOrder can only be filled by reflection-based
 * parsing.
 */
package cn.teltaren.android.qtapplib.bean;

/**
 * 图片：localPath 本地路径，original 原图地址，thumbnail 缩略图地址
 */
public class ImageBean {
	private String original;
	private String thumbnail;
	private String localPath;
	private int imgOrder;

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * 图片在课件里的页序
	 */
	public int getImgOrder() {
		return imgOrder;
	}
}
