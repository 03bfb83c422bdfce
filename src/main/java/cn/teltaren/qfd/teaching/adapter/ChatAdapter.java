/*
 * Keeps two lists: all messages, and the ones shown. setMessages copies the input and shows all of
 * it. The role filter builds a new subset on the filter's worker thread, and publishResults swaps
 * it in on the main thread. Rows are plain TextViews.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏聊天侧边栏的消息列表：每行“昵称：内容”
 */
public class ChatAdapter extends BaseAdapter {
	/** 过滤条件：全部消息 */
	public static final String FILTER_ALL = "1";

	private final Context context;
	/**
	 * The full copy that the filter reads; getCount, getItem and getView read only shown.
	 */
	private List<MessageBean> messages = new ArrayList<MessageBean>();
	private List<MessageBean> shown = new ArrayList<MessageBean>();
	private final Filter messageFilter = new MessageFilter();

	public ChatAdapter(Context context, List<MessageBean> messages) {
		this.context = context;
		if (messages != null) {
			setMessages(messages);
		}
	}

	/**
	 * 换上新的消息，显示哪些由getMessageFilter().filter(...)决定
	 */
	public void setMessages(List<MessageBean> messages) {
		// Copying means later changes to the caller's list do not show here; null gives an empty
		// list.
		this.messages = messages != null ? new ArrayList<MessageBean>(messages) : new ArrayList<MessageBean>();
		// Resets to all messages, which drops any earlier filter until filter runs again.
		this.shown = new ArrayList<MessageBean>(this.messages);
		notifyDataSetChanged();
	}

	/**
	 * "1" 显示全部消息，其它值只显示该角色发的消息
	 */
	public Filter getMessageFilter() {
		return messageFilter;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public MessageBean getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// The 6 dp padding is set only on new views; recycled ones keep it.
			int padding = DimensionUtil.dip2px(context, 6);
			textView.setPadding(padding, padding, padding, padding);
		}
		MessageBean message = getItem(position);
		// A null username shows as empty before the full-width colon.
		textView.setText((message.getUsername() == null ? "" : message.getUsername()) + "：" + message.getContent());
		return textView;
	}

	private class MessageFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<MessageBean> result = new ArrayList<MessageBean>();
			// A null constraint acts like "1" and keeps every message.
			String role = constraint == null ? FILTER_ALL : constraint.toString();
			for (MessageBean message : messages) {
				// The constraint is compared with getRole() as text. "3" keeps the role-3
				// messages, while "1" always keeps everything, so role 1 cannot be picked out
				// alone.
				if (FILTER_ALL.equals(role) || role.equals(String.valueOf(message.getRole()))) {
					result.add(message);
				}
			}
			FilterResults results = new FilterResults();
			results.values = result;
			results.count = result.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the shown list with the filter's new list.
			shown = (List<MessageBean>) results.values;
			notifyDataSetChanged();
		}
	}
}
