package cn.teltaren.qfdapp.setting.message.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.qfdapp.setting.R;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {

	ActivityItemClickListener(SettingStudentMessageMainActivity activityParam) {
		this.activity = activityParam;
	}
	final SettingStudentMessageMainActivity activity;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one to skip a leading row, so 0 and 1 both give index 0.
		// For example, position 3 reads messages.get(2).
		int ix = 0;
		if (position > 0)
			ix = position - 1;
		PushMessageBean bean = activity.messages.get(ix);
		// The clicked row is rebound and its badge hidden at once, before any reloaded list
		// arrives.
		View itemView = activity.adapter.getView(ix, view, parent);
		itemView.findViewById(R.id.msg_list_unreadCount_layout)
				.setVisibility(View.GONE);
		PushMessageManager.getInstance().markAsRead(bean);
		// This runs after markAsRead, so the task sees the lowered unread count.
		activity.updateMessageTip();
		Intent intent = new Intent(activity,
				SettingStudentMessageDetailActivity.class);
		intent.putExtra("bean", bean);
		activity.startActivity(intent);

	}

}
