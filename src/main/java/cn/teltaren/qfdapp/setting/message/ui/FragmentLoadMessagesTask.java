/*
 * A background task that asks the push message manager to reload messages for the fragment's
 * activity, but only when no unread messages are counted.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class FragmentLoadMessagesTask extends ThreadPoolTask {
	final SettingMessageMainFragment fragment;

	FragmentLoadMessagesTask(SettingMessageMainFragment FragmentParam, String string) {
		super(string);
		fragment = FragmentParam;
	}

	@Override
	public void doTask(Object args) {
		if (PushMessageManager.getInstance().getUnReadCount() <= 0) {
			PushMessageManager.getInstance().refreshPushMessages(fragment.getActivity());
		}
	}
}
