/*
 * One row of an icon-and-text list. The constructor sets the id, icon, title, description and
 * arrow flag. The description image, click background and click listener are set later.
 */
package cn.teltaren.android.qtapplib.bean;

import android.view.View;

/**
 * 图标文字列表的一行：图标、标题、右侧说明文字或图片、箭头
 */
public class IconTextItemBean {
	private int id;
	private int iconResId;
	private String title;
	private String desc;
	private boolean showArrow;
	private int descImageResId;
	private int clickBgResId;
	/**
	 * Neither constructor sets this, so it stays null until setOnClickListener is called.
	 */
	private View.OnClickListener onClickListener;

	public IconTextItemBean(int id, int iconResId, String title, String desc, boolean showArrow) {
		this.id = id;
		this.iconResId = iconResId;
		this.title = title;
		this.desc = desc;
		this.showArrow = showArrow;
	}

	/**
	 * Delegates with iconResId 0. descImageResId and clickBgResId also stay 0 until their setters
	 * are called.
	 */
	public IconTextItemBean(int id, String title, String desc, boolean showArrow) {
		this(id, 0, title, desc, showArrow);
	}

	public int getId() {
		return id;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isShowArrow() {
		return showArrow;
	}

	public int getDescImageResId() {
		return descImageResId;
	}

	public void setDescImageResId(int descImageResId) {
		this.descImageResId = descImageResId;
	}

	public int getClickBgResId() {
		return clickBgResId;
	}

	public void setClickBgResId(int clickBgResId) {
		this.clickBgResId = clickBgResId;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
