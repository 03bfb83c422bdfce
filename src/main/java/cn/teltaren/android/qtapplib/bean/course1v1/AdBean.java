package cn.teltaren.android.qtapplib.bean.course1v1;

/**
 * 广告：canSkip 1 可跳过，duration 秒
 */
public class AdBean {
	private String imgUrl;
	private String adUrl;
	private int duration;
	private int canSkip;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public int getDuration() {
		return duration;
	}

	public int getCanSkip() {
		return canSkip;
	}
}
