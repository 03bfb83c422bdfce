/*
 * Advertisement row stored by ORMLite, whose equality compares ids, image and target URLs and the
 * closed flag.
 */
package cn.teltaren.android.qtapplib.bean.course1v1;

import android.text.TextUtils;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 广告：canSkip 1 可跳过，duration 秒；type 广告位，closed 用户已关闭
 */
@DatabaseTable(tableName = "AdBean")
public class AdBean extends BaseBean {
	@DatabaseField
	private String adId;
	@DatabaseField
	private int type;
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private String adUrl;
	@DatabaseField
	private int duration;
	@DatabaseField
	private int canSkip;
	@DatabaseField
	private boolean closed;

	public String getAdId() {
		return adId;
	}

	public void setType(int type) {
		this.type = type;
	}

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

	public boolean isClosed() {
		return closed;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AdBean)) {
			return false;
		}
		AdBean ad = (AdBean) o;
		// TextUtils.equals treats two nulls as equal. Type, duration and canSkip are ignored, so
		// ads that differ only in those compare equal.
		return TextUtils.equals(adId, ad.adId) && TextUtils.equals(imgUrl, ad.imgUrl)
				&& TextUtils.equals(adUrl, ad.adUrl) && closed == ad.closed;
	}

	@Override
	public int hashCode() {
		// Uses adId alone, which equal ads always share, so equal ads hash alike. Ads with the
		// same adId but a different closed flag share a hash without being equal.
		return adId == null ? 0 : adId.hashCode();
	}
}
