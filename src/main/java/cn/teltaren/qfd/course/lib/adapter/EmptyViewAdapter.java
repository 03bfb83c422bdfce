package cn.teltaren.qfd.course.lib.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One row holding the given empty view, shown while the list has no data.
 */
public class EmptyViewAdapter extends BaseAdapter {

	private View emptyView;

	public EmptyViewAdapter(View emptyView) {
		this.emptyView = emptyView;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return emptyView;
	}
}
