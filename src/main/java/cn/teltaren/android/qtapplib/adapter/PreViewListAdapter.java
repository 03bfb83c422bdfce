/*
 * Adapter for a strip of page thumbnails: setData copies image URLs out of a page-to-URL map, and
 * getView builds each cell in code, labels it with its 1-based position and highlights the
 * selected row. setData and setSelectionItemPosition do not call notifyDataSetChanged, so callers
 * refresh the list themselves.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

/**
 * 课堂页面缩略图列表：一类页面(课件、助教课件、草稿或截图)按页码排列，当前页高亮
 */
public class PreViewListAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> urls = new ArrayList<String>();
	private String courseid;
	private int type;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectionItemPosition = -1;

	public PreViewListAdapter(Context context) {
		this.context = context;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	/**
	 * @param data 页码到图片地址
	 */
	public void setData(Map<Integer, String> data) {
		urls.clear();
		if (data != null) {
			// Values are taken in the map's iteration order and the keys are dropped, so rows
			// follow page order only when the map iterates in key order.
			urls.addAll(data.values());
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSelectionItemPosition(int position) {
		this.selectionItemPosition = position;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Cells are built without a layout file: a vertical column with 4dp padding holding a
		// 96x72dp center-cropped thumbnail above the page label, kept in a ViewHolder tag for
		// reuse.
		if (convertView == null) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			int padding = DimensionUtil.dip2px(context, 4);
			item.setPadding(padding, padding, padding, padding);
			holder = new ViewHolder();
			holder.thumb = new ImageView(context);
			holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.page = new TextView(context);
			holder.page.setGravity(Gravity.CENTER);
			item.addView(holder.thumb, new LinearLayout.LayoutParams(DimensionUtil.dip2px(context, 96),
					DimensionUtil.dip2px(context, 72)));
			item.addView(holder.page);
			item.setTag(holder);
			convertView = item;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The label is the list position plus one, not the map key.
		holder.page.setText(String.valueOf(position + 1));
		String url = urls.get(position);
		if (url != null && url.length() > 0) {
			// Paths starting with / are treated as local files and get the sdcard prefix; other
			// strings go to the loader unchanged.
			ImageLoaderTools.displayImage(url.startsWith("/") ? ImageLoaderTools.prefix_sdcard + url : url, holder.thumb);
		} else {
			// Clearing the image stops a recycled cell from showing the previous page's thumbnail.
			holder.thumb.setImageDrawable(null);
		}
		// Background 0 is transparent, so only the selected position gets the theme color.
		convertView.setBackgroundColor(position == selectionItemPosition
				? context.getResources().getColor(R.color.app_theme_color) : 0);
		return convertView;
	}

	private static class ViewHolder {
		ImageView thumb;
		TextView page;
	}
}
