/*
 * Shows a single-choice list in a popup with an OK button. Tapping a row reports its index and
 * label right away; OK reports the list's checked position to getIndex and dismisses.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.teltaren.android.qtapplib.R;

import java.util.List;

/**
 * 底部单选列表窗口：选中项变化时回调onWheelChanged，点确定后回调getIndex并关闭
 */
public class WheelPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

	public interface WheelCallback {
		void onWheelChanged(int wheelIndex, String wheelLabel);

		/**
		 * 确定选择；index为选中项，未选时为-1
		 */
		void getIndex(int index);
	}

	private final WheelCallback callback;
	private final List<String> labels;
	private final ListView listView;

	public WheelPopupWindow(Context context, WheelCallback callback, List<String> labels, int width, int index) {
		super(context);
		this.callback = callback;
		this.labels = labels;
		View view = LayoutInflater.from(context).inflate(R.layout.public_wheel_popup, null);
		listView = (ListView) view.findViewById(R.id.wheel_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, labels));
		// An index outside the list is ignored and leaves nothing checked, so OK would then report
		// -1.
		if (index >= 0 && index < labels.size()) {
			listView.setItemChecked(index, true);
		}
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.wheel_ok).setOnClickListener(this);
		setContentView(view);
		// A width of zero or less means match the parent's width.
		setWidth(width > 0 ? width : LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Called on each tap, before OK, so the callback also sees choices that are never
		// confirmed.
		callback.onWheelChanged(position, labels.get(position));
	}

	@Override
	public void onClick(View v) {
		// Reads the checked position at click time, so it includes any tap made since the window
		// opened.
		callback.getIndex(listView.getCheckedItemPosition());
		dismiss();
	}
}
