/*
 * Stores a banner image URL and a target URL as columns of the BannerBean table; it has getters
 * only, so ORMLite fills the fields on load.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import cn.teltaren.android.qtapplib.bean.BaseBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 首页广告条
 */
@DatabaseTable(tableName = "BannerBean")
public class BannerBean extends BaseBean {
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private String adUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}
}
