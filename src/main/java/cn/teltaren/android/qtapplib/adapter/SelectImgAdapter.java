/*
 * Drives a grid of picked images followed by one add cell. Positions inside the list show the
 * image and its delete button; the last cell shows only the add button. Tapping delete removes
 * that image from the caller's list in place, and deletePic then refreshes the grid.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

import java.util.List;

/**
 * 已选图片网格：前面是已选图片(可删除)，最后一格是添加按钮
 */
public class SelectImgAdapter extends BaseAdapter {

	protected Context context;
	protected List<ImageBean> datas;
	protected GridView parent;
	private int maxCount = Integer.MAX_VALUE;

	public SelectImgAdapter(Context context, List<ImageBean> datas, GridView parent) {
		this.context = context;
		this.datas = datas;
		this.parent = parent;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * 图片数(最多 maxCount 张)加一个添加按钮
	 */
	@Override
	public int getCount() {
		// Example: 2 images with no cap gives 3 cells, and position 2 is the add cell.
		return Math.min(datas.size(), maxCount) + 1;
	}

	@Override
	public Object getItem(int position) {
		// The trailing add cell has no backing item, so it returns null.
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_img_grid_item, viewGroup, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.select_img_image);
		TextView delete = (TextView) convertView.findViewById(R.id.select_img_delete);
		TextView add = (TextView) convertView.findViewById(R.id.select_img_add);
		if (position < datas.size()) {
			image.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			ImageLoaderTools.displayImage(ImageLoaderTools.prefix_sdcard + datas.get(position).getLocalPath(), image);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks the index again at click time, because the list may have shrunk since
					// this cell was bound.
					if (position < datas.size()) {
						datas.remove(position);
						deletePic();
					}
				}
			});
		} else {
			image.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
			// Clears a listener that a recycled cell may still hold from when it showed an image.
			delete.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * 删除一张图片之后调用
	 */
	public void deletePic() {
		notifyDataSetChanged();
	}
}
