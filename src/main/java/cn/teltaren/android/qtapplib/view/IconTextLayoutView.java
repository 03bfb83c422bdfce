/*
 * Builds a vertical list of icon-and-text rows from IconTextItemBean lists, one nested group per
 * call, and keeps each row in a SparseArray by the item's id. The update methods look a row up by
 * that id and change its description text, description image visibility, background or arrow. They
 * do nothing for an unknown id.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.IconTextItemBean;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;

import java.util.List;

/**
 * 图标文字列表：按组添加行，行可按id更新说明文字、说明图片、背景和箭头
 */
public class IconTextLayoutView extends LinearLayout {

	/**
	 * Keyed by item id. A repeated id replaces the earlier row here, leaving that row on screen
	 * but out of reach of the update methods.
	 */
	private final SparseArray<View> itemViews = new SparseArray<View>();

	public IconTextLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setGroupViewDataForPhone(List<IconTextItemBean> items) {
		setGroupViewDataForPhone(items, 0, 0);
	}

	/**
	 * 添加一组行，组的上下间距单位为dp
	 */
	public void setGroupViewDataForPhone(List<IconTextItemBean> items, int topMarginDp, int bottomMarginDp) {
		// Each call appends a new group below the earlier ones instead of replacing them.
		LinearLayout group = new LinearLayout(getContext());
		group.setOrientation(VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = DimensionUtil.dip2px(getContext(), topMarginDp);
		params.bottomMargin = DimensionUtil.dip2px(getContext(), bottomMarginDp);
		for (IconTextItemBean item : items) {
			// Inflating against the group without attaching gives the row LinearLayout params from
			// its XML root before it is added below.
			View row = LayoutInflater.from(getContext()).inflate(R.layout.icon_text_item_layout, group, false);
			ImageView icon = (ImageView) row.findViewById(R.id.icon_text_item_icon);
			if (item.getIconResId() != 0) {
				icon.setImageResource(item.getIconResId());
			} else {
				icon.setVisibility(GONE);
			}
			((TextView) row.findViewById(R.id.icon_text_item_title)).setText(item.getTitle());
			((TextView) row.findViewById(R.id.icon_text_item_desc)).setText(item.getDesc());
			ImageView descImage = (ImageView) row.findViewById(R.id.icon_text_item_desc_image);
			if (item.getDescImageResId() != 0) {
				descImage.setImageResource(item.getDescImageResId());
			}
			// The description image starts hidden even when a resource is set;
			// updateItemViewByDescImage shows it.
			descImage.setVisibility(GONE);
			row.findViewById(R.id.icon_text_item_arrow).setVisibility(item.isShowArrow() ? VISIBLE : GONE);
			// With no click background the row keeps the background from its layout.
			if (item.getClickBgResId() != 0) {
				row.setBackgroundResource(item.getClickBgResId());
			}
			row.setOnClickListener(item.getOnClickListener());
			itemViews.put(item.getId(), row);
			group.addView(row);
		}
		addView(group, params);
	}

	public void updateItemViewByDescText(int id, String text) {
		View row = itemViews.get(id);
		if (row != null) {
			((TextView) row.findViewById(R.id.icon_text_item_desc)).setText(text);
		}
	}

	public void updateItemViewByDescImage(int id, boolean show) {
		View row = itemViews.get(id);
		if (row != null) {
			row.findViewById(R.id.icon_text_item_desc_image).setVisibility(show ? VISIBLE : GONE);
		}
	}

	public void updateItemViewByBackground(int id, int resId) {
		View row = itemViews.get(id);
		if (row != null) {
			row.setBackgroundResource(resId);
		}
	}

	public void updateItemByArrow(int id, boolean show) {
		View row = itemViews.get(id);
		if (row != null) {
			row.findViewById(R.id.icon_text_item_arrow).setVisibility(show ? VISIBLE : GONE);
		}
	}
}
