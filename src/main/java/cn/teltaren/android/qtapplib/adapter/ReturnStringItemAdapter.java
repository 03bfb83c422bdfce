/*
 * Shows a caller-supplied list of strings, one per row. getView reuses the recycled row when it
 * gets one and only inflates the row layout when it does not.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;

import java.util.List;

/**
 * 文字条目列表，每行一段文字(如退课须知)
 */
public class ReturnStringItemAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;

	public ReturnStringItemAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks for a row from it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated root itself is cast to TextView, so this row layout's root view must be
			// a TextView.
			convertView = LayoutInflater.from(context).inflate(R.layout.public_return_string_item, parent, false);
		}
		((TextView) convertView).setText(items.get(position));
		return convertView;
	}
}
